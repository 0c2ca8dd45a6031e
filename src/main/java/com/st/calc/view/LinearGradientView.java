/*
 * Fills itself with a diagonal two-color gradient clipped to a rectangle with separate corner
 * radii. setGradientProgress picks an index into a list of start/end color pairs, along with a
 * fraction. Each draw blends that pair toward the next one with ArgbEvaluator and rebuilds the
 * shader and clip path from the current size. With no pairs, or with an index past the list, the
 * built-in colors are used.
 */
package com.st.calc.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以实现渐变的view
 *
 */

public class LinearGradientView extends View {

    private Paint paint;
    private LinearGradient gradient;

    /**
     * These literals have no alpha byte, so their alpha is 0.
     */
    private int startColor = 0xFF5C54;
    private int endColor = 0xFF9C3C;
    private float progress;
    private int index;
    private List<Pair<Integer, Integer>> colorPairs;
    private ArgbEvaluator evaluator = new ArgbEvaluator();


    private Path clipPath = new Path();
    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public LinearGradientView(Context context) {
        super(context);
        initPaint();
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setCornerRadii(float tl, float tr, float br, float bl) {
        cornerRadii[0] = tl;
        cornerRadii[1] = tl;
        cornerRadii[2] = tr;
        cornerRadii[3] = tr;
        cornerRadii[4] = br;
        cornerRadii[5] = br;
        cornerRadii[6] = bl;
        cornerRadii[7] = bl;
        invalidate();
    }

    public void addColorPair(int start, int end) {
        if (colorPairs == null) {
            colorPairs = new ArrayList<>();
        }
        colorPairs.add(new Pair<>(start, end));
        invalidate();
    }

    public void addColorPairResources(int start, int end) {
        addColorPair(getResources().getColor(start), getResources().getColor(end));
    }

    /**
     * Does not invalidate, so the change shows at the next draw; an index that is now past the
     * list then falls back to the built-in colors.
     */
    public void clearColorPairs() {
        if (colorPairs != null) {
            colorPairs.clear();
        }
    }

    private void initPaint() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    public void setGradientProgress(int index, float progress) {
        this.progress = progress;
        this.index = index;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader and clip are rebuilt in onDraw from the current size, so a redraw is all a
        // resize needs.
        invalidate();
    }

    private void updateGradient() {
        int startFrom = startColor;
        int startTo = startColor;
        int endFrom = endColor;
        int endTo = endColor;
        // With pairs (A, B) and (C, D), index 0 and progress 0.25, the start color is A a quarter
        // of the way to C and the end color is B a quarter of the way to D. At progress 0 a pair's
        // own colors show.
        if (colorPairs != null && index < colorPairs.size()) {
            Pair<Integer, Integer> s = colorPairs.get(index);
            Pair<Integer, Integer> e = null;
            if (index + 1 < colorPairs.size()) {
                e = colorPairs.get(index + 1);
            }
            startFrom = s.first;
            if (e != null) {
                startTo = e.first;
            }
            endFrom = s.second;
            endTo = e == null ? startTo : e.second;
        }
        int startColor = (int) evaluator.evaluate(progress, startFrom, startTo);
        int endColor = (int) evaluator.evaluate(progress, endFrom, endTo);
        gradient = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);

        paint.setShader(gradient);
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateGradient();
        // Clipping before the fill leaves the area outside the rounded corners unpainted.
        canvas.clipPath(clipPath);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
