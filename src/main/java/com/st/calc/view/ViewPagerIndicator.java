/*
 * Draws page dots for a ViewPager. While pages scroll, the current page's dot is stretched by up
 * to activeLength and shrinks as the next page's dot grows. Each dot's colour is blended between
 * its start and end colours by its progress. onPageScrolled places every dot, onMeasure sizes the
 * row from the dot count, and draw paints each dot as a round-capped point or line. The touch
 * listener reads dots, dotSize, dotSpacing, viewPager, downTime and downX from here.
 */
package com.st.calc.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.snail.utilsdk.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    ViewPager viewPager;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    List<IndicatorDot> dots = new ArrayList<>();
    /**
     * Placeholder sizes; init replaces all three with dp-based pixel values.
     */
    int dotSize = 20,
            activeLength = 20,
            dotSpacing = 10;

    private Paint paint = new Paint();

    private OnTouchListener touchListener = new ViewPagerTouchListener(this);

    private void init() {
        DensityUtil.init(getContext());
        dotSize = DensityUtil.dpToPx(4);
        activeLength = DensityUtil.dpToPx(12);
        dotSpacing = DensityUtil.dpToPx(8);
        // The stroke is twice dotSize, so with round caps each dot has radius dotSize and a line
        // of length L looks like a pill L + 2 * dotSize long.
        paint.setStrokeWidth(dotSize * 2);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setOnTouchListener(touchListener);
    }

    /**
     * Written by the touch listener on down and read back on up.
     */
    long downTime;
    float downX;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 4 dp dots, 8 dp spacing and 3 pages: 4*4 + 2*8 + 12 = 44 dp, plus padding, where
        // the extra dotSize is the last dot's round end; no pages gives width 0.
        int width = 0;
        if (dots.size() > 0) {
            width += dotSize * (dots.size() + 1);
            width += dotSpacing * (dots.size() - 1);
            width += activeLength;
        }
        // Both dimensions are forced EXACTLY; the height is one stroke width plus vertical
        // padding.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dotSize * 2 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).drawDot(canvas);
        }
    }

    /**
     * progress 0 shows startColor and 1 shows endColor, blended through ArgbEvaluator.
     */
    class IndicatorDot {
        int startX, endX;
        int startColor, endColor;
        float progress;

        ViewPagerIndicator owner;

        private void drawDot(Canvas canvas) {
            owner.paint.setColor((int) owner.colorEvaluator.evaluate(progress, startColor, endColor));
            // A zero-length dot is drawn as a point so the round stroke still shows a circle.
            if (startX == endX) {
                canvas.drawPoint(startX, owner.getHeight() / 2, owner.paint);
            } else {
                canvas.drawLine(startX, owner.getHeight() / 2, endX, owner.getHeight() / 2, owner.paint);
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < dots.size(); i++) {
            IndicatorDot dot = dots.get(i);
            // Dots before the current page sit at their base slots; dots past the next page are
            // moved right by activeLength to leave room for the stretched pair. With dotSize 4,
            // spacing 8 and no padding, dot 3 at position 0 lands at 12 * 3 + 4 + 12 = 52.
            if (position > i) {
                dot.startX = dot.endX =
                        (dotSize + dotSpacing) * i
                                + dotSize
                                + getPaddingLeft();
                dot.progress = 0;
            }

            if ((position + 1) < i) {
                dot.startX = dot.endX =
                        (dotSize + dotSpacing) * i
                                + dotSize
                                + activeLength
                                + getPaddingLeft();
                dot.progress = 0;
            }

            if (position == i) {
                dot.startX =
                        (dotSize + dotSpacing) * position
                                + dotSize
                                + getPaddingLeft();
                // The current dot's extra length shrinks as the scroll goes on: offset 0 gives the
                // full activeLength, offset 0.5 gives half.
                dot.endX = (int) (dot.startX + activeLength * (1.0f - positionOffset));
                dot.progress = 1.0f - positionOffset;
            }

            if ((position + 1) == i) {
                // The next dot starts where the shrinking dot ends and grows by the same amount.
                // At position 0, offset 0.25, dotSize 4, spacing 8 and activeLength 12, it spans
                // 25 to 28.
                dot.startX = (int) (
                        ((position + 1) * (dotSize + dotSpacing)) + (activeLength * (1.0f - positionOffset))
                                + dotSize)
                        + getPaddingLeft();
                dot.endX = (int) (dot.startX + activeLength * positionOffset);
                dot.progress = positionOffset;
            }
        }
        // Redraws after every scroll step; no other method here changes dot geometry.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int num) {
    }
}
