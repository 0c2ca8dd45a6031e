/*
 * Draws a gauge of 85 ticks along an arc that opens at the bottom, with a round, blurred dot as
 * the needle, and animates the needle up to the current value. layoutDial rebuilds the ticks and
 * the arc bounds on creation, on size change and on setValue. It then calls setFraction, which
 * turns value and animation progress into needleAngle, redraws the view and reports the shown
 * value to the listener. onDraw rotates the canvas about the dial center once for each tick and
 * once for the needle.
 */
package com.st.calc.bmi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.snail.utilsdk.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BmiDialBar extends View implements ValueAnimator.AnimatorUpdateListener{
    private float arcSweep;//刻度最大扫描角度
    private float halfSweep;//扫描角度的一半
    private int tickCount = 85;//刻度总数目（包括起始刻度）
    /**
     * Four ticks make one unit of value, so one unit spans 11.25 degrees and the 84 steps cover 21
     * units, from 14 to 35.
     */
    private float tickStep = 2.8125f;//刻度间隔角度
    private float fraction;//动效的进度

    private Paint majorTickPaint;//大刻度画笔
    private Paint arcPaint;//刻度线画笔
    private Paint labelPaint;//大刻度的文字画笔
    private Paint minorTickPaint;//小刻度画笔
    private Paint midTickPaint;//中间刻度画笔
    private Paint needlePaint;//针画笔

    private int outerRadius = 0;//表盘半径
    /**
     * Moves the rotation center up by this many pixels. It is 0 here, and nothing in this class
     * changes it.
     */
    private int centerOffset = 0;
    private int dialPadding = 0;
    private int labelGap = 0;//标签文字和大刻度的间隔
    private int majorTickLength = 0;//大刻度的长度
    private int midTickLength = 0;//中等刻度的长度
    private int minorTickLength = 0;//小刻度的长度

    private int startValue = 14;//表盘读数的起始值
    private float value = 27.5f;
    private float needleAngle;

    private List<Tick> ticks = new ArrayList<>();

    private ValueAnimator animator;
    private RectF arcBounds = new RectF();
    private Listener listener;

    public BmiDialBar(Context context) {
        this(context, null);
    }

    public BmiDialBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BmiDialBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Software rendering lets the needle's BlurMaskFilter take effect, because mask filters
        // are not applied on hardware-accelerated canvases on many API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        dialPadding = DensityUtil.dpToPx(6.5f);
        labelGap = DensityUtil.dpToPx(1);
        outerRadius = DensityUtil.dpToPx(76);
        majorTickLength = DensityUtil.dpToPx(11);
        midTickLength = minorTickLength = DensityUtil.dpToPx(8);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtil.dpToPx(1));
        arcPaint.setColor(0xFFFFFFFF);

        minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minorTickPaint.setStrokeWidth(DensityUtil.dpToPx(2));
        minorTickPaint.setColor(0x66FFFFFF);

        midTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        midTickPaint.setStrokeWidth(DensityUtil.dpToPx(2));
        midTickPaint.setColor(0x99FFFFFF);

        majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorTickPaint.setStrokeWidth(DensityUtil.dpToPx(2));
        majorTickPaint.setColor(0xFFFFFFFF);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setTextSize(DensityUtil.dpToPx(6));

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(0xFFFFFFFF);
        needlePaint.setStrokeWidth(DensityUtil.dpToPx(8));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        // SOLID keeps the dot opaque and adds a 10 px blur outside its edge, which gives the
        // needle a glow.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID);
        needlePaint.setMaskFilter(blurMaskFilter);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.setDuration(2000);
        // This runs while width and height are still 0, so arcBounds is centered on the origin
        // until onSizeChanged lays the dial out again.
        layoutDial();
    }

    /**
     * 84 * 2.8125 = 236.25 degrees, from the first tick to the last.
     */
    private float totalSweep() {
        return (tickCount - 1) * tickStep;
    }

    public void startAnimation() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setFraction(animation.getAnimatedFraction());
    }

    public void setOnValueChangeListener(Listener listener) {
        this.listener = listener;
    }

    public void setValue(float value) {
        // The needle jumps to the new value at the current fraction without animating; call
        // startAnimation to sweep again.
        this.value = value;
        layoutDial();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDial();
    }

    private void layoutDial() {
        arcSweep = totalSweep();
        halfSweep = arcSweep / 2;

        ticks.clear();
        for (int i = 0; i < tickCount; i++) {
            Tick tick = new Tick();
            if (i % 8 == 0) {
                tick.length = majorTickLength;
                tick.paint = majorTickPaint;
                // Labels step by two. For example, i = 8 gives 14 + 8 / 4 = 16, and the last
                // labeled tick, i = 80, reads 34. Tick 84 is a mid tick with no label.
                tick.label = "" + (startValue + i / 4);
            } else if (i % 4 == 0) {
                tick.length = midTickLength;
                tick.paint = midTickPaint;
            } else {
                tick.length = minorTickLength;
                tick.paint = minorTickPaint;
            }

            // Angles run from -118.125 at i = 0 to +118.125 at i = 84, where 0 means straight up
            // from the center.
            tick.angle = -halfSweep + i * tickStep;
            ticks.add(tick);
        }
        int radius = outerRadius + dialPadding;
        arcBounds.left = getWidth() / 2 - radius;
        arcBounds.top = getHeight() / 2 - radius - centerOffset;
        arcBounds.right = getWidth() / 2 + radius;
        arcBounds.bottom = getHeight() / 2 + radius;

        setFraction(fraction);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        // For value 27.5 at fraction 1: 13.5 * 11.25 - 118.125 = 33.75 degrees. Values below 14
        // pin to the left end, and values above 35 pin to the right end.
        needleAngle = (value - startValue) * 4 * tickStep * fraction  - halfSweep;
        needleAngle = Math.max(-halfSweep, needleAngle);
        needleAngle = Math.min(halfSweep, needleAngle);
        invalidate();
        if (listener != null) {
            // The reported value grows with the animation and is not clamped. At fraction 0.5 with
            // value 27.5 the listener gets 13.75, even while the needle is pinned at an end.
            listener.onValueChanged(fraction * value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Tick tick : ticks) {
            tick.draw(canvas);
        }

        // Canvas angles start at 3 o'clock and run clockwise, so subtracting 90 moves the start to
        // 12 o'clock. The arc begins at -208.125 and sweeps 236.25 degrees, centered on the top.
        canvas.drawArc(arcBounds, -halfSweep-90, arcSweep, false, arcPaint);
        canvas.save();
        canvas.rotate(needleAngle, getWidth() / 2, getHeight() / 2 - centerOffset);
        // The needle is a single thick point with a round cap, placed at the top of the arc and
        // rotated into place with the canvas.
        canvas.drawPoint(getWidth() / 2, getHeight() / 2 - centerOffset - arcBounds.height()/2, needlePaint);
        canvas.restore();
    }

    public interface Listener {
        void onValueChanged(float value);
    }

    private class Tick {
        float angle;
        String label;
        int length;
        Paint paint;

        void draw(Canvas canvas) {
            canvas.save();
            canvas.rotate(angle, getWidth() / 2, getHeight() / 2 - centerOffset);
            // Each tick starts outerRadius above the center and is drawn inward by its length.
            int start = getHeight() / 2 - centerOffset - outerRadius;
            canvas.drawLine(getWidth() / 2, start, getWidth() / 2, start + length, paint);
            if (!TextUtils.isEmpty(label)) {
                float width = labelPaint.measureText(label);
                // The label baseline sits below the tick's inner end by labelGap plus the label's
                // own measured width, so wider labels sit farther toward the center.
                canvas.drawText(label, (getWidth() - width) / 2, start + length + labelGap + width, labelPaint);
            }
            canvas.restore();
        }
    }
}
