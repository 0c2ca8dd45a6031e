/*
 * Shows a five-star rating dialog whose buttons depend on the star tapped. Stars fill up to the
 * one tapped. Only five stars reveal the rate button, which opens the store listing and marks the
 * review done; lower ratings keep only the feedback route. showFrom displays the dialog, starts a
 * bouncing hand hint and marks the shared handler active. dismiss stops the hint, records a
 * refusal unless the app is already reviewed, and clears the active flag so a later prompt can
 * run.
 */
package com.st.calc.rate

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.LinkUtil
import com.st.calc.settings.DataManager
import com.st.calc.settings.ReviewStore
import com.st.calc.util.AppInfo

class RateDialog(context: Activity) : Dialog(context, R.style.TransparentDialog), View.OnClickListener {

    private var rateBean: RateBean? = null
    private val activity: Activity = context
    private val rateButton: Button
    private val feedbackButton: Button
    private val star1: View
    private val star2: View
    private val star3: View
    private val star4: View
    private val star5: View
    private val handView: View
    private val closeView: View
    private val descText: TextView
    private var handAnimator: ObjectAnimator
    private var reviewStore: ReviewStore
    private var statsSession: com.snail.statics.session.StatSession? = null

    init {
        setContentView(R.layout.dialog_gp_rate)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rateButton = findViewById(R.id.btn_rate)
        feedbackButton = findViewById(R.id.btn_feedback)
        star1 = findViewById(R.id.star1)
        star2 = findViewById(R.id.star2)
        star3 = findViewById(R.id.star3)
        star4 = findViewById(R.id.star4)
        star5 = findViewById(R.id.star5)
        rateButton.setOnClickListener(this)
        feedbackButton.setOnClickListener(this)
        star1.setOnClickListener(this)
        star2.setOnClickListener(this)
        star3.setOnClickListener(this)
        star4.setOnClickListener(this)
        star5.setOnClickListener(this)
        handView = findViewById(R.id.hand)
        closeView = findViewById(R.id.img_close)
        closeView.setOnClickListener(this)
        descText = findViewById(R.id.dialog_desc)
        reviewStore = DataManager.getInstance().reviewStore
        // The hand bobs from -100 to -70 pixels of vertical offset and back every 800 ms, and a
        // repeat count of -1 loops it until cancelled.
        handAnimator = ObjectAnimator.ofFloat(handView, "translationY", -100f, -70f, -100f)
        handAnimator.duration = 800L
        handAnimator.repeatCount = -1
        // The dialog opens with no rate button and cannot be cancelled; back only starts closing
        // it after a star is tapped.
        rateButton.visibility = View.GONE
        setCancelable(false)
    }

    override fun onClick(v: View) {
        if (v === rateButton) {
            // Acts only on a five-star rating, matching the only case in which the rate button is
            // shown.
            if (star5.isSelected) {
                LinkUtil.openUri(activity, "market://details?id=" + activity.packageName, true)
                // This must run before dismiss, because dismiss records a refusal whenever the
                // store is not marked reviewed.
                reviewStore.markReviewed()
                dismiss()
            }
        } else if (v === star1 || v === star2 || v === star3 || v === star4 || v === star5) {
            updateStars(v)
            setCancelable(true)
            // One to four stars show the feedback prompt text and hide the rate button. Five stars
            // show the button, switch the text and recolour the feedback button.
            if (v !== star5) {
                descText.setText(R.string.gp_rate_dialog_text)
                rateButton.visibility = View.GONE
                feedbackButton.setTextColor(activity.resources.getColor(R.color.btn_text_color2))
            } else {
                rateButton.visibility = View.VISIBLE
                descText.setText(R.string.gp_rate_5_stars_text)
                feedbackButton.setTextColor(activity.resources.getColor(R.color.btn_text_color1))
            }
            if (v === star1 || v === star2 || v === star3 || v === star4 || v !== star5) {
            }
        } else if (v === closeView) {
            // Closing goes through dismiss, so it counts as a refusal unless the app was already
            // reviewed.
            dismiss()
        } else if (v === feedbackButton) {
            // Sends feedback with an empty string argument, then closes; the dismiss also counts
            // as a refusal unless already reviewed.
            AppInfo.sendFeedback(activity, "")
            dismiss()
        }
    }

    /**
     * Selects every star up to and including v and clears the rest, e.g. tapping star3 selects
     * stars 1 to 3 and clears 4 and 5. Any tap also hides and stops the hand hint.
     */
    private fun updateStars(v: View) {
        handView.visibility = View.INVISIBLE
        handAnimator.cancel()
        if (v === star1) {
            star1.isSelected = true
            star2.isSelected = false
            star3.isSelected = false
            star4.isSelected = false
            star5.isSelected = false
        } else if (v === star2) {
            star1.isSelected = true
            star2.isSelected = true
            star3.isSelected = false
            star4.isSelected = false
            star5.isSelected = false
        } else if (v === star3) {
            star1.isSelected = true
            star2.isSelected = true
            star3.isSelected = true
            star4.isSelected = false
            star5.isSelected = false
        } else if (v === star4) {
            star1.isSelected = true
            star2.isSelected = true
            star3.isSelected = true
            star4.isSelected = true
            star5.isSelected = false
        } else if (v === star5) {
            star1.isSelected = true
            star2.isSelected = true
            star3.isSelected = true
            star4.isSelected = true
            star5.isSelected = true
        }
    }

    fun setRateBean(rateBean: RateBean) {
        this.rateBean = rateBean
    }

    fun showFrom(from: String) {
        // Nothing is shown for a finishing activity, so neither the animator nor the active flag
        // changes in that case.
        if (!activity.isFinishing) {
            super.show()
            handAnimator.start()
            // While the flag is set, the handler ignores further rate messages, so a second dialog
            // cannot open over this one.
            RateManager.handler.setActive(true)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // A star tap may already have stopped the hand, so cancel runs only while it is still
        // running.
        if (handAnimator.isRunning) {
            handAnimator.cancel()
        }
        // Each dismissal without a review adds one refusal, and the handler stops prompting once
        // refusals reach rateTop.
        if (!reviewStore.reviewed) {
            reviewStore.recordRefusal()
        }
        statsSession?.end()
        statsSession = null
        RateManager.handler.setActive(false)
    }
}
