/*
 * Fades a photo result layout's content, back and blur views together by copying each animation
 * frame's value, clamped to 0..1, into all three alphas.
 */
package com.st.calc.main.photo

import android.animation.ValueAnimator

class LayoutAlphaListener(private val layout: PhotoResultLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        // Any animated value outside the alpha range is pinned to its nearest bound, e.g. 1.2
        // becomes 1.0 and -0.1 becomes 0.0.
        val fAlpha = Math.max(0.0f, Math.min(1.0f, alpha))
        PhotoResultLayout.getContentView(layout).alpha = fAlpha
        PhotoResultLayout.getBackView(layout).alpha = fAlpha
        PhotoResultLayout.getBlurImage(layout).alpha = fAlpha
    }
}
