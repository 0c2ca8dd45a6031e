/*
 * Shows a two-button dialog in a transparent style, by default with the permission guide layout.
 * Each button runs its optional callback and then closes the dialog, and showing it keeps the
 * system bars hidden.
 */
package com.st.calc.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.SystemBarUtil

class ChoiceDialog @JvmOverloads constructor(
        context: Context,
        layoutRes: Int = R.layout.dialog_permission_guide) : Dialog(context, R.style.TransparentDialog) {
    private val yesButton: Button
    private val cancelButton: Button

    init {
        // Any layout passed in must hold btn_yes and btn_cancel, because the non-null button
        // fields below fail during construction otherwise.
        setContentView(layoutRes)
        window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        yesButton = findViewById(R.id.btn_yes)
        cancelButton = findViewById(R.id.btn_cancel)
        SystemBarUtil.hideSystemBars(window)
    }

    private val decorView get() = window!!.decorView

    /**
     * A null callback still leaves a button that just dismisses; calling again replaces the
     * earlier listener.
     */
    fun setYesAction(callback: ((View?) -> Unit)?) {
        yesButton.setOnClickListener {
            callback?.invoke(yesButton)
            dismiss()
        }
    }

    fun setCancelAction(callback: ((View?) -> Unit)?) {
        cancelButton.setOnClickListener {
            callback?.invoke(cancelButton)
            dismiss()
        }
    }

    override fun show() {
        if (yesButton.visibility != cancelButton.visibility) {
            val centerButton = if (yesButton.visibility == View.VISIBLE) yesButton else cancelButton
            val p = centerButton.layoutParams as LinearLayout.LayoutParams
            centerButton.layoutParams = p
        }
        // Set before super.show, so the bars are hidden again each time the system shows them
        // while the dialog is open.
        decorView.setOnSystemUiVisibilityChangeListener {
            SystemBarUtil.hideSystemBars(window)
        }
        super.show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }
}
