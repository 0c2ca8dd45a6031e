package com.st.calc.main.photo

import android.animation.ValueAnimator

class LayoutAlphaListener(private val layout: PhotoResultLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        val fAlpha = Math.max(0.0f, Math.min(1.0f, alpha))
        layout.getContentView().alpha = fAlpha
        layout.getBackView().alpha = fAlpha
        layout.getBlurImage().alpha = fAlpha
    }
}
