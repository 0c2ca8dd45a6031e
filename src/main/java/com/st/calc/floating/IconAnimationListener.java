/*
 * Slides the floating icon toward the nearer side edge as the animator runs from 0 to 1 after a
 * release. An icon let go right of midX moves right, capped at maxX. Otherwise it moves left,
 * stopping with half the icon width off screen.
 */
package com.st.calc.floating;

import android.animation.ValueAnimator;

class IconAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final FloatingIcon icon;

    IconAnimationListener(FloatingIcon icon) {
        this.icon = icon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Stops once the icon has been removed.
        if (icon.rootView == null) {
            return;
        }
        Float animatedValue = (Float) animator.getAnimatedValue();
        // Snap to the nearer screen edge
        if (icon.releaseX > icon.midX) {
            int  value   = (int) (animatedValue * (icon.screenWidth - icon.releaseX));
            icon.layoutParams.x = Math.min(icon.maxX, icon.startX + value);
            icon.windowManager.updateViewLayout(icon.rootView, icon.layoutParams);
        } else {
            int value = Math.abs((int) (animatedValue * (icon.releaseX - icon.minX)));
            icon.layoutParams.x = Math.max(-icon.iconSize / 2, icon.startX - value);
            icon.windowManager.updateViewLayout(icon.rootView, icon.layoutParams);
        }
    }
}
