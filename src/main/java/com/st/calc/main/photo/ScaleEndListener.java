/*
 * Chains the capture animations of TakePhotoButton: when the shrink animation ends, it starts the
 * endless spinning loading animation. The start and repeat callbacks do nothing.
 */
package com.st.calc.main.photo;

import android.view.animation.Animation;

class ScaleEndListener implements Animation.AnimationListener {

    final TakePhotoButton button;

    ScaleEndListener(TakePhotoButton button) {
        super();
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        button.startRotateAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
