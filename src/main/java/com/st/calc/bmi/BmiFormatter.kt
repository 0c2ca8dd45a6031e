/*
 * Turns a float into short display text with at most one decimal.
 */
package com.st.calc.bmi

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object BmiFormatter {
    @JvmStatic
    fun formatBmi(bmi: Float): String {
        // Locale.US keeps the point as separator, which the ".0" check and toFloat below rely on.
        val f = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
        var s = f.format(bmi)
        if (s == "∞") {
            s = ""
        } else if (s == "NaN") {
            s = "0"
        } else if (s.endsWith(".0")) {
            // A whole result drops its decimal: 18.96 formats as "19.0" and ends as "19".
            s = s.toFloat().toInt().toString()
        }
        return s
    }

}
