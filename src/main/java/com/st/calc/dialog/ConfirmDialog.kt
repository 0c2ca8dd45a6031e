/*
 * Builds a confirm dialog with a description and up to two buttons, each set up by resource id. A
 * positive id sets the button's text and a click handler that runs the callback and then
 * dismisses, while zero or less hides the button. Back can be locked, and showing keeps the system
 * bars hidden.
 */
package com.st.calc.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.SystemBarUtil

class ConfirmDialog @JvmOverloads constructor(
        context: Context,
        layoutRes: Int = R.layout.dialog_normal) : Dialog(context, R.style.TransparentDialog) {
    private val descView: TextView
    private val yesButton: Button
    private val cancelButton: Button
    private var backPressLocked = false

    init {
        setContentView(layoutRes)
        window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        descView = findViewById(R.id.dialog_desc)
        yesButton = findViewById(R.id.btn_yes)
        cancelButton = findViewById(R.id.btn_cancel)
        SystemBarUtil.hideSystemBars(window)
    }

    private val decorView get() = window!!.decorView

    fun setDescription(textRes: Int) {
        // Zero or less keeps whatever text the layout already has.
        if (textRes > 0) descView.setText(textRes)
    }

    /**
     * Makes onBackPressed return early; nothing here resets the flag.
     */
    fun lockBackPress() {
        backPressLocked = true
    }

    fun setYesButton(textRes: Int, callback: ((View) -> Unit)?) {
        // A hidden button gets no click handler, so its callback is dropped; with 0 for both
        // buttons, the dialog has no button that closes it.
        if (textRes > 0) {
            yesButton.setText(textRes)
            yesButton.setOnClickListener {
                callback?.invoke(yesButton)
                dismiss()
            }
        } else yesButton.visibility = View.GONE
    }

    fun setCancelButton(textRes: Int, callback: ((View) -> Unit)?) {
        if (textRes > 0) {
            cancelButton.setText(textRes)
            cancelButton.setOnClickListener {
                callback?.invoke(cancelButton)
                dismiss()
            }
        } else cancelButton.visibility = View.GONE
    }

    override fun show() {
        if (yesButton.visibility != cancelButton.visibility) {
            val centerButton = if (yesButton.visibility == View.VISIBLE) yesButton else cancelButton
            val p = centerButton.layoutParams as LinearLayout.LayoutParams
            centerButton.layoutParams = p
        }
        decorView.setOnSystemUiVisibilityChangeListener {
            SystemBarUtil.hideSystemBars(window)
        }
        super.show()
    }

    override fun onBackPressed() {
        if (backPressLocked) return
        super.onBackPressed()
    }
}
