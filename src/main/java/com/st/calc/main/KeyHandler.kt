/*
 * Turns keyboard presses into edits of the input field and a new calculation request after every
 * change. The constructor installs a token-aware key listener and an expression editable factory
 * on the field. onKeyEvent then edits the text according to the key and sends a Request,
 * approximate except for the equals key, with trig mode and simplify flag read from the keyboard.
 * The CalcTask.Listener does the calculating, and its result property supplies the previous answer
 * when an operator carries on from it.
 */
package com.st.calc.main

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.st.calc.evaluate.CalcTask
import com.st.calc.evaluate.Request
import com.st.calc.main.keyboard.IKeyBoard
import com.st.calc.main.keyboard.IKeyBoard.Event
import com.st.calc.main.keyboard.IKeyBoard.Key
import com.st.calc.main.keyboard.KeyEventListener
import com.st.calc.solver.TrigMode
import com.st.calc.util.TextFormatter

class KeyHandler(val inText: EditText, private val calc: CalcTask.Listener,
                 private val keyBoard: IKeyBoard) : KeyEventListener {

    init {
        // tokens removed as a whole on backspace
        val tokens = arrayListOf(Key.asin.outText,
                Key.acos.outText,
                Key.atan.outText,
                Key.sin.outText,
                Key.cos.outText,
                Key.tan.outText,
                Key.log.outText,
                Key.lg.outText,
                Key.ln.outText,
                Key.gen3.outText,
                Key.x_1.outText,
                Key.x2.outText,
                Key.x3.outText,
                Key.gen.outText)
        // TokenKeyListener tests these in list order and takes the first match, so a token that
        // ends with another listed token must come before it.
        inText.keyListener = TokenKeyListener(this, tokens)
        inText.setEditableFactory(ExpressionEditable.ExpressionEditableFactory())
    }

    override fun onKeyEvent(view: View?, event: Event?, key: Key?): Boolean {
        if (key != null && event != null) {
            // Any handled key cancels the running calculation, since the text is about to change.
            calc.cancelCalculation()
            val trig = if (keyBoard.isDegMode()) TrigMode.DEG else TrigMode.RAD
            if (key.isBack() && event.isClick()) {
                // Sending DEL through the field lets TokenKeyListener drop a whole function token
                // instead of one character.
                inText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                val request = Request(inText.text.toString())
                request.setApproximate(true)
                request.setTrigMode(trig)
                request.setSimplify(keyBoard.isCollapsible())
                calc.calculate(request)
            } else if (key == Key.clr || (key.isBack() && event.isLongClick())) {
                inText.text.clear()
                val request = Request(inText.text.toString())
                request.setApproximate(true)
                request.setTrigMode(trig)
                request.setSimplify(keyBoard.isCollapsible())
                calc.calculate(request)
            } else {
                if (key == Key.equal) {
                    val request = Request(inText.text.toString())
                    // Only the equals key asks for an exact rather than an approximate evaluation.
                    request.setApproximate(false)
                    request.setTrigMode(trig)
                    request.setSimplify(keyBoard.isCollapsible())
                    calc.calculate(request)

                } else if (key == Key.rad || key == Key.deg) {
                    val request = Request(inText.text.toString())
                    request.setApproximate(true)
                    request.setTrigMode(trig)
                    request.setSimplify(keyBoard.isCollapsible())
                    calc.calculate(request)

                } else {
                    // When the keyboard shows its clear state, the old text is wiped before the
                    // key's text goes in. An operator key first re-inserts the previous answer, so
                    // pressing plus yields that answer followed by the plus text.
                    if (keyBoard.isClearShown()) {
                        inText.text.clear()
                        keyBoard.backspace()
                        // an operator continues from the previous answer
                        if (key.isOperatorKey()) {
                            val answer = calc.result
                            TextFormatter.replaceSelection(inText, TextFormatter.formatScientific(answer.text))
                        }
                    }
                    TextFormatter.replaceSelection(inText, key.outText)
                    val request = Request(inText.text.toString())
                    request.setApproximate(true)
                    request.setTrigMode(trig)
                    request.setSimplify(keyBoard.isCollapsible())
                    calc.calculate(request)

                }
            }
            // True means the press was consumed; the method returns false only when the key or the
            // event is null.
            return true
        }
        return false
    }

    fun Key.isOperatorKey(): Boolean {
        return this == Key.plus || this == Key.minus || this == Key.multiply || this == Key.division ||
                this == Key.x2 || this == Key.x3 || this == Key.x_1 || this == Key.xn || this == Key.un ||
                this == Key.percent
    }

    /**
     * Replaces the whole input with the given expression, applying the same keyboard reset as a
     * key typed in the clear state, then requests an approximate result.
     */
    fun evaluateExpression(expression: String) {
        val trig = if (keyBoard.isDegMode()) TrigMode.DEG else TrigMode.RAD
        inText.text.clear()
        keyBoard.backspace()
        TextFormatter.replaceSelection(inText, expression)
        val request = Request(inText.text.toString())
        request.setApproximate(true)
        request.setTrigMode(trig)
        request.setSimplify(keyBoard.isCollapsible())
        calc.calculate(request)
    }

}
