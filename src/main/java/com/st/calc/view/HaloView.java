/*
 * Animates a blurred white dot that wanders inside the view. Each onDraw moves the dot one step on
 * both axes, at most once per frame delay. Each direction flips at random, or when the next step
 * would reach an edge. The dot is then drawn and the view invalidates itself while shown, so it
 * redraws continuously until hidden. Sizes, timing, step and flip odds come from styled
 * attributes, with defaults, read at construction.
 */
package com.st.calc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.snail.utilsdk.DensityUtil;
import com.st.calc.AttrIds;

import java.util.Random;

/**
 * The halo effect.
 *
 */
public class HaloView extends View {

    float blurRadius; // 模糊半径
    float strokeWidth; // 线条粗细
    float haloX, haloY; // 当前位置
    boolean movingRight, movingDown; // 移动方向
    Paint paint;
    long lastFrameTime;

    Random random = new Random();

    int frameDelayMs = 30;
    /**
     * Percent chance, per axis and per move, of reversing direction, compared against
     * nextInt(100), which gives 0 to 99: 0 never flips and 100 always does.
     */
    int changeChance = 1; // (0-100)
    int step = 1;

    public HaloView(Context context) {
        this(context, null);
    }

    public HaloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public HaloView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public HaloView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by position, so the styleable order must be blur radius, frame
        // delay, stroke width, step, change chance.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, AttrIds.Styleable.HaloView);
        blurRadius = arr.getDimension(0, DensityUtil.dpToPx(12));
        strokeWidth = arr.getDimension(2, DensityUtil.dpToPx(18));
        frameDelayMs = arr.getInt(1, frameDelayMs);
        step = arr.getInt(3, step);
        changeChance = arr.getInt(4, changeChance);
        arr.recycle();
        // BlurMaskFilter is not applied under hardware acceleration, so the view draws in
        // software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        movingRight = random.nextBoolean();
        movingDown = random.nextBoolean();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        BlurMaskFilter filter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER);
        paint.setMaskFilter(filter);
        setHaloAlpha((int) (getAlpha() * 255));
    }

    public void setHaloAlpha(int alpha) {
        paint.setAlpha(alpha);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds are inset by half the stroke so the round dot stays inside: a 200px wide view
        // with a 36px stroke gives left 18 and right 182.
        float right = getWidth() - paint.getStrokeWidth() / 2;
        float left = paint.getStrokeWidth() / 2;
        float bottom = getHeight() - paint.getStrokeWidth() / 2;
        float top = paint.getStrokeWidth() / 2;

        long now = System.currentTimeMillis();
        // The comparison is strict, so with a 30ms delay the dot moves only once more than 30ms
        // have passed; lastFrameTime starts at 0, so the first draw always moves it.
        if (now - lastFrameTime > frameDelayMs) {
            if (random.nextInt(100) <  changeChance) {
                movingRight = !movingRight;
            }
            if (random.nextInt(100) < changeChance) {
                movingDown = !movingDown;
            }
            if (movingRight) {
                if (haloX + step >= right) {
                    movingRight = false;
                }
            } else {
                if (haloX - step <= left) {
                    movingRight = true;
                }
            }
            if (movingDown) {
                if (haloY + step >= bottom) {
                    movingDown = false;
                }
            } else {
                if (haloY - step <= top) {
                    movingDown = true;
                }
            }

            haloX = haloX + (movingRight ? step : -step);
            haloY = haloY + (movingDown ? +step : -step);

            // Clamping also places the dot on first use: haloX starts at 0, below a left of 18, so
            // after its first step it is pulled to 18.
            haloX = Math.max(left, haloX);
            haloX = Math.min(right, haloX);
            haloY = Math.max(top, haloY);
            haloY = Math.min(bottom, haloY);
            lastFrameTime = now;
        }

        canvas.save();
        canvas.translate(haloX, haloY);
        canvas.drawPoint(0, 0, paint);
        canvas.restore();

        if (isShown()) {
            invalidate();
        }
    }


}
