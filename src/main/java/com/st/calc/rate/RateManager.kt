/*
 * Schedules the rate prompt three seconds after a request through one shared RateHandler,
 * replacing any pending prompt, and can cancel a pending one.
 */
package com.st.calc.rate

import android.app.Activity
import com.snail.utilsdk.Logger

object RateManager {
    const val LOG_TAG = "GpReview"
    private const val RATE_TIME = 3000L

    val handler: RateHandler = RateHandler()
    // Message id derived from the dialog class property reference
    val messageWhat = RateDialog::javaClass.hashCode()

    fun scheduleRate(activity: Activity, from: String) {
        if (activity.isFinishing) return
        Logger.d(LOG_TAG, "")
        // Only one prompt is pending at a time; a newer request restarts the 3000 ms delay with
        // the newer source and activity.
        if (handler.hasMessages(messageWhat)) {
            handler.removeMessages(messageWhat)
        }
        handler.setRateFrom(from)
        handler.bindActivity(activity)
        handler.sendEmptyMessageDelayed(messageWhat, RATE_TIME)
    }

    fun cancelRate() {
        Logger.d(LOG_TAG, "")
        // Only an undelivered message is removed; a dialog already on screen stays open.
        if (handler.hasMessages(messageWhat)) {
            handler.removeMessages(messageWhat)
        }
    }
}
