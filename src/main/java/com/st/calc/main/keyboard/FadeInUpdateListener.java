/*
 * Drives the press half of a GradientFadeDrawable's colour fade. On each frame of the press
 * animator it writes the animated value into the drawable's shared fraction, blends currentColor
 * from normalColor toward pressedColor and redraws, but only while the drawable is pressed.
 */
package com.st.calc.main.keyboard;

import android.animation.ValueAnimator;

/**
 * 显现动画更新状态
 */
class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GradientFadeDrawable drawable;

    FadeInUpdateListener(GradientFadeDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (drawable.pressed) {
            drawable.fraction = (float) animation.getAnimatedValue();
            if (drawable.fraction < 1f) {
                //按照动画百分比进行颜色渐变
                drawable.currentColor = (int) drawable.colorEvaluator.evaluate(
                        android.support.v4.math.MathUtils.clamp(drawable.fraction, 0f, 1f),
                        drawable.normalColor, drawable.pressedColor);
                drawable.invalidateSelf();//刷新按键
            }
        }
    }
}
