/*
 * Shows the equation help once: launch skips the dialog when the settings flag says the guide was
 * already seen, and show sets that flag right after the dialog appears.
 */
package com.st.calc.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.SystemBarUtil
import com.st.calc.settings.DataManager

class EquationHelpDialog(private val activity: Activity) : Dialog(activity, R.style.TransparentDialog) {
    init {
        setContentView(R.layout.equation_help_dialog)
        window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        SystemBarUtil.hideSystemBars(window)
        findViewById<View>(R.id.bt).setOnClickListener { dismiss() }
        // Not cancelable, so the back key and outside taps leave it open and only the bt button
        // closes it.
        setCancelable(false)
    }

    override fun show() {
        // A finishing activity gets no dialog, and the flag stays unset so the help can show next
        // time.
        if (activity.isFinishing) return
        decorView.setOnSystemUiVisibilityChangeListener {
            SystemBarUtil.hideSystemBars(window)
        }
        super.show()
        DataManager.getInstance().equationSettings.setGuideShown(true)
    }

    private val decorView
        get() = window!!.decorView

    companion object Launcher {
        // Shows the help only until it has been seen once.
        fun launch(activity: Activity) {
            val equationSettings = DataManager.getInstance().equationSettings
            if (!equationSettings.getGuideShown()) {
                val dialog = EquationHelpDialog(activity)
                dialog.show()
            }
        }
    }
}
