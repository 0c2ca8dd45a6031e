/*
 * Runs on the main looper and decides, when the scheduled rate message arrives, whether to open a
 * RateDialog on the bound activity. It does nothing for a different message, a gone or finishing
 * activity, or a dialog that is already active. It then applies review-store limits taken from a
 * bean built with default thresholds.
 */
package com.st.calc.rate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.st.calc.settings.DataManager
import org.json.JSONObject
import java.lang.ref.WeakReference

class RateHandler : Handler(Looper.getMainLooper()) {
    private var isActive = false
    private var rateFrom = ""
    /**
     * Held weakly so that a pending message does not keep a destroyed activity in memory.
     */
    private var activity: WeakReference<Activity>? = null
    // No configuration server exists: parse's defaults hold.
    private val bean = RateBean().apply { parse(JSONObject("{\"configure_id\":0}")) }

    fun setActive(activeState: Boolean) {
        isActive = activeState
    }

    fun setRateFrom(from: String) {
        rateFrom = from
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val activity = activity?.get()
        if (msg.what != RateManager.messageWhat || activity == null || activity.isFinishing || isActive) {
            return
        }
        val reviewStore = DataManager.getInstance().reviewStore
        val refused = reviewStore.refusedTimes
        // Prompts only if not yet reviewed, refusals are below rateTop, calculator uses reach
        // rateTimes, and, after any refusal, rateTimeSeconds have passed. With the defaults (2, 0
        // and 0), one refusal still allows a prompt and two block it.
        if (reviewStore.reviewed || refused >= bean.rateTop
            || DataManager.getInstance().generalSettings.calculatorTimes < bean.rateTimes
            || (refused > 0 && System.currentTimeMillis() - reviewStore.lastRefusedTime < bean.rateTimeSeconds * 1000L)
        ) {
            return
        }
        RateDialog(activity).apply {
            setRateBean(bean)
            showFrom(rateFrom)
        }
    }

    fun bindActivity(context: Activity) {
        activity = WeakReference(context)
    }
}
