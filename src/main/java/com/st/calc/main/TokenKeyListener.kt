/*
 * Handles key input for the expression field, treating the listed function tokens as single units
 * on delete and otherwise leaving keys to NumberKeyListener.
 */
package com.st.calc.main

import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.method.NumberKeyListener
import android.view.KeyEvent
import android.view.View
import com.st.calc.evaluate.Patterns

class TokenKeyListener(val handler: KeyHandler, val tokens:ArrayList<String>) : NumberKeyListener() {


    override fun getAcceptedChars(): CharArray {
        return Patterns.operatorChars
    }


    override fun getInputType(): Int {
        return InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    /**
     * On DEL, the text is split at the selection start, and the first listed token that ends the
     * left part is removed. For example, "2+sin" with the cursor at 5 and a token "sin" becomes
     * "2+" with the cursor at 2. When no token matches, the parent class handles the key.
     */
    override fun onKeyDown(view: View, content: Editable, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            val startSelection = handler.inText.selectionStart
            val subStart = handler.inText.text.toString()
                    .substring(0, startSelection)
            val subEnd = handler.inText.text.toString()
                    .substring(startSelection, handler.inText.text.toString().length)

            // delete a whole token left of the cursor at once
            for (s in tokens) {
                if (subStart.endsWith(s)) {
                    val tokenLength = s.length
                    val newText = subStart.substring(0, subStart.length - tokenLength) + subEnd
                    handler.inText.setText(newText)
                    handler.inText.setSelection(startSelection - tokenLength)
                    return true
                }
            }
        }
        return super.onKeyDown(view, content, keyCode, event)
    }

    /**
     * Returning null keeps input as entered, so no typed characters are filtered out here.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        return null
    }
}
