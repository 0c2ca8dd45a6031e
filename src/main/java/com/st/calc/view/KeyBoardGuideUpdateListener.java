/*
 * Animates a guide on KeyBoardGuideView. Each tick maps the animated value d to a fill alpha, a
 * circle position and an arc flag, then mirrors these into the arc and gradient state and redraws.
 * At 5 or below, or above 40, the circle is clear and at the bottom. From 5 to 13 it fades in,
 * then it rises to the top and holds there from 27 to 33. From 33 to 40 it fades out with the arc
 * shown.
 */
package com.st.calc.view;

import android.animation.ValueAnimator;

class KeyBoardGuideUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    KeyBoardGuideUpdateListener(KeyBoardGuideView guideView) {
        this.guideView = guideView;
    }

    final KeyBoardGuideView guideView;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float d = (float) animation.getAnimatedValue();
        // Reset on every tick; only the fade-out branch turns the arc back on.
        guideView.showArc = false;
        if(d <= 5 || d > 40) {
            guideView.fillPaint.setAlpha(0);
            guideView.circleBounds.top = guideView.height - guideView.size;
            guideView.circleBounds.bottom = guideView.circleBounds.top + guideView.size;
        } else if(d > 5 && d < 13) {
            // d = 9 gives 255 * 4 / 8, an alpha of 127.
            guideView.fillPaint.setAlpha((int) (255.0f * (d - 5.0f) / 8.0f));
        } else if(d >= 27 && d < 33) {
            guideView.circleBounds.top = 0;
            guideView.circleBounds.bottom = guideView.circleBounds.top + guideView.size;
        } else if(d >= 33 && d < 40) {
            guideView.showArc = true;
            guideView.fillPaint.setAlpha((int) (255.0f - 255.0f * (d - 33.0f) / 7.0f));
        } else {
            guideView.fillPaint.setAlpha(255);
            // Top moves from height - size at d = 13 to 0 at d = 27; d = 20 puts it halfway.
            guideView.circleBounds.top = (int) ((27.0f - d) / 14.0f * (guideView.height - guideView.size));
            guideView.circleBounds.bottom = guideView.circleBounds.top + guideView.size;
        }
        guideView.arcBounds.left = guideView.circleBounds.left;
        guideView.arcBounds.right = guideView.circleBounds.right;
        guideView.arcBounds.top = guideView.circleBounds.top;
        guideView.arcBounds.bottom = guideView.circleBounds.bottom;
        guideView.gradientPaint.setAlpha(guideView.fillPaint.getAlpha());
        // The gradient rectangle runs from the circle's centre down to the centre of the circle's
        // bottom position.
        guideView.rectBounds.top = guideView.circleBounds.centerY();
        guideView.rectBounds.bottom = guideView.height - guideView.size / 2;
        guideView.invalidate();
    }
}
