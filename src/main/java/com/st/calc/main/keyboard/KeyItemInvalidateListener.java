/*
 * Repaints the given KeyItemView on every frame of the ValueAnimator it is added to, so the view
 * follows the animated value.
 */
package com.st.calc.main.keyboard;

import android.animation.ValueAnimator;

/**
 * 刷新按键动画
 */
class KeyItemInvalidateListener implements ValueAnimator.AnimatorUpdateListener {

    final KeyItemView itemView;

    KeyItemInvalidateListener(KeyItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        itemView.invalidate();
    }
}
