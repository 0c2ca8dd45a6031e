/*
 * Pulses an image view with two endless 3.6 s linear animators that drive scaleX and scaleY
 * through their listeners. The animators are built in onFinishInflate. Setting VISIBLE starts them
 * from the first keyframe, any other visibility cancels them, and window attach resumes them.
 */
package com.st.calc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class RedDotView extends AppCompatImageView {
    public RedDotView(Context context) {
        super(context);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built in onFinishInflate, so attach and setVisibility expect inflation to have run first.
     */
    private ValueAnimator scaleXAnimator, scaleYAnimator;
    private ValueAnimator.AnimatorUpdateListener scaleXListener = new RedDotScaleXListener(this);
    private ValueAnimator.AnimatorUpdateListener scaleYListener = new RedDotScaleYListener(this);


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Nine keyframes over 3600 ms give eight 450 ms segments. Three squash-and-stretch pulses
        // fill the first 2700 ms, with x widening while y narrows, and then the dot rests at scale
        // 1 for 900 ms.
        scaleXAnimator = ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.0f, 1.0f);
        scaleYAnimator = ValueAnimator.ofFloat(1.0f, 0.9f, 1.2f, 0.9f, 1.2f, 0.9f, 1.0f, 1.0f, 1.0f);

        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);

        scaleXAnimator.setDuration(3600);
        scaleYAnimator.setDuration(3600);

        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setInterpolator(new LinearInterpolator());

        scaleXAnimator.addUpdateListener(scaleXListener);
        scaleYAnimator.addUpdateListener(scaleYListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume affects only animators paused earlier; animators that were never started stay
        // idle.
        scaleXAnimator.resume();
        scaleYAnimator.resume();
    }

    /**
     * Pauses the endless animators while detached, so they do not keep the view and its screen
     * alive; an attach resumes them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scaleXAnimator.pause();
        scaleYAnimator.pause();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each VISIBLE call restarts both animators from the beginning, even if they are already
        // running.
        if(visibility == VISIBLE) {
            scaleXAnimator.start();
            scaleYAnimator.start();
        } else {
            scaleXAnimator.cancel();
            scaleYAnimator.cancel();
        }
    }
}
