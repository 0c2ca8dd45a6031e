/*
 * Text helpers for calculator display strings. copyToClipboard puts the display-normalized form of
 * an expression on the clipboard, and replaceSelection types into an EditText at its selection.
 * formatScientific turns plain E-notation numbers into a mantissa with a superscript exponent
 * through toSuperscript, leaving complex-form values untouched. isSuperscriptChar recognises the
 * same superscript digits and minus sign that toSuperscript produces.
 */
package com.st.calc.util

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast

import cam.photo.math.calculator.free.R

import com.st.calc.solver.ExpressionSolver

object TextFormatter {

    /**
     * Placed between the mantissa and the superscript exponent by formatScientific.
     */
    private val empty = charsToString()


    @JvmStatic
    @JvmOverloads
    fun copyToClipboard(context: Context, string: String, messageRes: Int = R.string.copy_result) {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the normalized display form rather than the raw argument.
        clipboard.text = normalizeExpression(string)
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }


    /**
     * Empty input is returned as it is; anything else goes through
     * ExpressionSolver.toDisplayString, and an empty result from that call is also returned
     * directly.
     */
    fun normalizeExpression(show: String): String {
        if (TextUtils.isEmpty(show)) {
            return show
        }

        var s = ExpressionSolver.toDisplayString(show)

        if (TextUtils.isEmpty(s)) {
            return s
        }

        s = s.replace(charsToString(), charsToString())

        return s
    }

    /**
     * The defaults take the field's current selection. A collapsed selection, such as start = end
     * = 3, inserts at the cursor; a range is overwritten.
     */
    fun replaceSelection(
        editText: EditText,
        str: String,
        start: Int = editText.selectionStart,
        end: Int = editText.selectionEnd
    ) {
        if (start == end) {
            editText.text.insert(start, str)
        } else {
            editText.text.replace(start, end, str)
        }
    }


    // Rewrites a plain number with an E/e exponent so that the exponent is shown in superscript.
    @JvmStatic
    fun formatScientific(inS: String): String {
        if (TextUtils.isEmpty(inS)) {
            return inS
        }

        // Values such as "(1+2i)" pass through unchanged.
        if (isComplexForm(inS)) {
            return inS
        }

        // Uppercase E is checked first. If a string holds both cases, the other letter then fails
        // the character check below and the input comes back unchanged.
        val sep: Char = if (inS.indexOf('E') >= 0) {
            'E'
        } else if (inS.indexOf('e') >= 0) {
            'e'
        } else {
            return inS
        }

        // Only digits, '.', '-' and the separator are allowed. For example, "1.5E-3" passes, while
        // "2E+5" is returned as it is because of the '+'.
        for (c in inS.toCharArray()) {
            if (c != '.' && c != sep) {
                if (c != '-' && (c < '0' || c > '9')) {
                    return inS
                }
            }
        }

        val list = inS.split(sep)

        // "1.5E-3" becomes "1.5", then the empty field, then "⁻³"; with more than one separator,
        // as in "1E2E3", the input is returned unchanged.
        if (list.size == 2) {
            return "${list[0]}$empty${toSuperscript(list[1])}"
        }
        return inS
    }

    @JvmStatic
    fun charsToString(vararg chars: Char): String {
        return String(chars)
    }

    /**
     * Maps each digit and '-' to its superscript form and passes every other character through.
     */
    fun toSuperscript(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return str
        }

        val stringBuilder = StringBuilder(str.length)
        for (c in str.toCharArray()) {
            stringBuilder.append(
                when {
                    c == '0' -> '⁰'
                    c == '1' -> '¹'
                    c == '2' -> '²'
                    c == '3' -> '³'
                    c == '4' -> '⁴'
                    c == '5' -> '⁵'
                    c == '6' -> '⁶'
                    c == '7' -> '⁷'
                    c == '8' -> '⁸'
                    c == '9' -> '⁹'
                    c == '-' -> '⁻'
                    else -> c
                }
            )
        }
        return stringBuilder.toString()
    }


    /**
     * Only checks that '(', ')' and 'i' each appear somewhere in the text, in any order.
     */
    fun isComplexForm(text: String): Boolean {
        return text.indexOf('(') != -1
                && text.indexOf(')') != -1
                && text.indexOf('i') != -1
    }

    @JvmStatic
    fun containsChar(c: Char): Boolean {
        return charsToString().indexOf(c) != -1
    }

    /**
     * ⁴ to ⁹ are consecutive Unicode code points, but ¹, ² and ³ sit in a separate block, so they
     * are tested one by one.
     */
    @JvmStatic
    fun isSuperscriptChar(c: Char): Boolean {
        return c == '¹'
                || c == '⁰'
                || c == '⁻'
                || c == '²'
                || c == '³'
                || c >= '⁴' && c <= '⁹'
    }


}
