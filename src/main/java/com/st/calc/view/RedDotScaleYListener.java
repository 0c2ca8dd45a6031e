/*
 * Applies each animated float as the red dot's vertical scale, but only while the view is VISIBLE,
 * so a hidden dot keeps its last scale.
 */
package com.st.calc.view;

import android.animation.ValueAnimator;
import android.view.View;

class RedDotScaleYListener implements ValueAnimator.AnimatorUpdateListener {

    RedDotScaleYListener(RedDotView view) {
        this.view = view;
    }

    final RedDotView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (view.getVisibility() == View.VISIBLE) view.setScaleY(value);
    }
}
