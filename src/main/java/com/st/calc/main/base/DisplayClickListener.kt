/*
 * Copies the display's current output text to the clipboard when the output area is tapped;
 * BaseFragment creates this listener in initViews.
 */
package com.st.calc.main.base

import android.view.View
import com.st.calc.main.keyboard.IKeyBoard
import com.st.calc.util.TextFormatter

/**
 * Handle tap on result to copy it
 */
internal class DisplayClickListener(
    private val fragment: BaseFragment,
    private val keyboard: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = fragment.activity

        // Copy to clipboard
        TextFormatter.copyToClipboard(context, fragment.display.getOutputText().toString())

        // The keyboard is kept as a View, so it must implement IKeyBoard for this cast.
        if ((keyboard as IKeyBoard).isCollapsible) {
        }
    }
}
