/*
 * Mirrors the press listener for the release half of the fade. While the drawable is not pressed,
 * each frame of the 1-to-0 release animator writes the shared fraction, blends currentColor back
 * toward normalColor and redraws.
 */
package com.st.calc.main.keyboard;

import android.animation.ValueAnimator;

/**
 * 消失动画更新状态
 */
class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GradientFadeDrawable drawable;

    FadeOutUpdateListener(GradientFadeDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames are skipped once press() has set pressed again.
        if (!drawable.pressed) {
            drawable.fraction = (float) animation.getAnimatedValue();
            if (drawable.fraction > 0f) {
                //按照动画百分比进行颜色渐变
                drawable.currentColor = (int) drawable.colorEvaluator.evaluate(
                        android.support.v4.math.MathUtils.clamp(drawable.fraction, 0f, 1f),
                        drawable.normalColor, drawable.pressedColor);
                drawable.invalidateSelf();//刷新按键
            }
        }
    }
}
