/*
 * Draws a hint that the function keyboard can be pulled up from the bottom: a gradient rectangle,
 * a filled circle at the foot of a 150dp area and, when showArc is set, a filled upper
 * half-circle. Visibility follows the keyboard guide finished flag in the general settings through
 * onChanged. Showing or hiding starts or cancels an endless animator whose updates go to
 * KeyBoardGuideUpdateListener. The paints, bounds and animator are built only when inflation
 * finishes.
 */
package com.st.calc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.DensityUtil;
import com.st.calc.settings.BaseStore;
import com.st.calc.settings.DataManager;

/**
 * 引导用户底部往上划可显示功能键盘
 */
public class KeyBoardGuideView extends View implements BaseStore.BaseStoreListener{
    int size, height;
    Paint gradientPaint, fillPaint;
    Rect circleBounds = new Rect();
    RectF arcBounds = new RectF();
    Rect rectBounds = new Rect();
    boolean showArc; //是否显示半圆
    private ValueAnimator animator;

    public KeyBoardGuideView(Context context) {
        super(context);
    }

    public KeyBoardGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        size = DensityUtil.dpToPx(30); // 一个单位的大小
        height = DensityUtil.dpToPx(150);
        circleBounds.left = 0;
        circleBounds.right = size;
        // The circle fills the bottom size-by-size square: at density 2 that is 60px inside a
        // 300px height, centered at (30, 270) with radius 30.
        circleBounds.top = height - size;
        circleBounds.bottom = height;

        rectBounds.left = 0;
        rectBounds.right = size;

        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.keyboard_guide_color));
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        // Fades from the guide color to 0, which is fully transparent, between (0, size/2) and
        // (size/2, height - size/2); CLAMP holds the end colors beyond that span.
        gradientPaint.setShader(new LinearGradient(0, size / 2, size / 2, height - size / 2, getResources().getColor(R.color.keyboard_guide_color), 0, Shader.TileMode.CLAMP));

        animator = ValueAnimator.ofFloat(1, 45);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        // Comes after the animator is created, because onChanged calls setVisibility, which starts
        // or cancels it.
        DataManager.getInstance().getGeneralSettings().addListener(this, true);
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new KeyBoardGuideUpdateListener(this);

    @Override
    public void onChanged() {
        setVisibility(DataManager.getInstance().getGeneralSettings().getKeyboardGuideFinished() ? GONE : VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // start restarts from the first value even when the animator is already running.
            animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.resume();
    }

    /**
     * Pauses the endless animation while detached, so it does not keep the view and its screen
     * alive; an attach resumes it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rectBounds, gradientPaint);
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, fillPaint);
        if (showArc) {
            // Sweeping 180 degrees clockwise from 180 covers the upper half, and useCenter fills
            // it as a half-disc.
            canvas.drawArc(arcBounds, 180, 180, true, fillPaint);
        }
    }
}
