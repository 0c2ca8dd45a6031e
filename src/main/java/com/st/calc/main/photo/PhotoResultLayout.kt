/*
 * Shows the captured photo under a blurred copy. While the blurred image is pressed, it fades the
 * copy out and hands the crop view to PhotoCaptureManager; on release, it fades the copy back in.
 * Child views are looked up in onFinishInflate, and both bitmaps are loaded from the manager
 * singleton on attach, so inflation must finish first. A single ValueAnimator field drives each
 * fade: every fade cancels the running one, starts from the current alpha, and scales its duration
 * by the distance still to cover. The companion getters expose the content, back and blur views.
 */
package com.st.calc.main.photo

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cam.photo.math.calculator.free.R

import com.st.calc.view.PhotoCropView

class PhotoResultLayout : FrameLayout, View.OnTouchListener {

    /**
     * Milliseconds for a full fade between alpha 0 and 1.
     */
    private val animDuration = 500
    private var animator = ValueAnimator()
    private lateinit var cropView: PhotoCropView
    private lateinit var bgImage: ImageView
    private lateinit var blurImage: ImageView
    private lateinit var backView: View
    private lateinit var contentView: FrameLayout
    /**
     * One listener instance is reused by every animator that the fades create.
     */
    private val updateListener: ValueAnimator.AnimatorUpdateListener = LayoutAlphaListener(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        fun getContentView(layout: PhotoResultLayout): FrameLayout {
            return layout.contentView
        }

        fun getBackView(layout: PhotoResultLayout): View {
            return layout.backView
        }

        fun getBlurImage(layout: PhotoResultLayout): ImageView {
            return layout.blurImage
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true on a press is what lets the later up and cancel events arrive; other
            // actions, such as a move, return false.
            MotionEvent.ACTION_DOWN -> {
                fadeOut()
                val manager = PhotoCaptureManager.getInstance()
                manager.showCropView(cropView)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                fadeIn()
                return true
            }
        }
        return false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        blurImage = findViewById(R.id.blur_image)
        bgImage = findViewById(R.id.bg)
        backView = findViewById(R.id.back)
        contentView = findViewById(R.id.content_view)
        cropView = findViewById(R.id.photo_crop_view)
        blurImage.setOnTouchListener(this)
    }

    /**
     * The bitmaps are set again on every attach, so a reattached layout shows the manager's
     * current images.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bgImage.scaleType = ImageView.ScaleType.FIT_XY
        blurImage.scaleType = ImageView.ScaleType.FIT_XY
        val manager = PhotoCaptureManager.getInstance()
        bgImage.setImageBitmap(manager.originalBitmap)
        blurImage.setImageBitmap(manager.bitmap)
    }

    private fun fadeIn() {
        // Cancelling first keeps two animators from fighting, so reversing mid-fade starts from
        // the alpha reached so far.
        animator.cancel()
        // Alpha is clamped to the range 0 to 1; at full opacity, the fade stops right after the
        // cancel.
        val origin = Math.max(0f, Math.min(1f, blurImage.alpha))
        if (origin == 1f) {
            return
        }
        animator = ValueAnimator.ofFloat(origin, 1f)
        animator.addUpdateListener(updateListener)
        // For example, starting at alpha 0.4 gives 500 × 0.6 = 300 ms.
        animator.duration = (animDuration.toFloat() * (1 - origin)/(1 - 0f)).toLong()
        animator.start()
    }

    private fun fadeOut() {
        animator.cancel()
        val origin = Math.max(0f, Math.min(1f, blurImage.alpha))
        if (origin == 0f) {
            return
        }
        animator = ValueAnimator.ofFloat(origin, 0f)
        animator.addUpdateListener(updateListener)
        // For example, starting at alpha 0.4 gives 500 × 0.4 = 200 ms, and at alpha 0 the fade
        // returns before starting.
        animator.duration = (animDuration.toFloat() * (origin - 0f)/(1f - 0f)).toLong()
        animator.start()
    }
}
