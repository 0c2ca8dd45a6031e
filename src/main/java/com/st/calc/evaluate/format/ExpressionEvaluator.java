package com.st.calc.evaluate.format;

import java.util.Locale;

import org.javia.arity.Complex;
import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class ExpressionEvaluator {


    public ExpressionEvaluator(){
    }

    /**
     * Formats a number with the given number of significant digits
     * and strips trailing zeros after the decimal point.
     *
     * @param n         Number to format
     * @param precision Number of significant digits
     * @return The formatted number as a String.
     */
    private static String formatNumber(double n, int precision) {
        // Uses Locale.US so the decimal mark is a period; width 14 pads short values with leading
        // spaces.
        String retVal = String.format(Locale.US, "%14." + precision + "g", n);
        // NaN is shown as the infinity sign.
        if (retVal.trim().equals("NaN")) {
            return "\u221E";
        }

        // If the string is in scientific notation, trim the result there
        int ePlace = retVal.indexOf('e');
        String postE = null;
        if (ePlace != -1) {
            String mantissa = retVal.substring(0, ePlace);
            postE = retVal.substring(ePlace + 1);

            // Strip any leading +s
            if (postE.startsWith("+")) {
                postE = postE.substring(1);
            }

            // Strip any leading zeros
            postE = String.valueOf(Integer.parseInt(postE));
            retVal = mantissa;
        }

        // Need to strip trailing zeros after a decimal point.
        int decPointPos = retVal.indexOf('.');

        if (decPointPos == -1) {
            // The "period" can also be a comma, detect
            decPointPos = retVal.indexOf(',');
        }

        // Zeros are stripped only when a decimal mark exists, so an integer such as "100" keeps
        // its zeros.
        if (decPointPos != -1) {
            while (retVal.length() > 0 && retVal.endsWith("0")) {
                retVal = retVal.substring(0, retVal.length() - 1);
            }
            // Strip trailing decimal point.
            if (retVal.length() == decPointPos + 1) {
                retVal = retVal.substring(0, retVal.length() - 1);
            }
        }


        // Reattaches the shortened exponent: "1.50000e+05" becomes "1.5e5".
        if (postE != null) {
            return retVal + 'e' + postE;
        } else {
            return retVal;
        }
    }




    /**
     * evaluate result
     *
     * @return format result
     */
    public String evaluate(String input) throws SyntaxException {
        // Throws NullPointerException on null input; blank input gives an empty result.
        if (input.trim().isEmpty()) {
            return "";
        }
        Symbols symbols_ = new Symbols();

        // Drop trailing operators
        int lastValidPos = input.length();
        // Trailing operators are dropped so a half-typed input like "2+" still evaluates as "2".
        while (lastValidPos > 0 && isOperatorChar(input.charAt(lastValidPos - 1))) {
            --lastValidPos;
            input = input.substring(0, lastValidPos);
        }

        Complex result = symbols_.evalComplex(input);
        String resultText = "";
        if (result.im == 0) {

            int maxDigits;
            int availWidth = 14;
            // Tries 14 down to 7 significant digits and keeps the first result that fits in 14
            // characters. If none fits, the 7-digit form is used anyway.
            for (maxDigits = availWidth; maxDigits > 6; maxDigits--) {
                resultText = formatNumber(result.re, maxDigits);
                if (resultText.length() <= availWidth) {
                    break;
                }
            }
            resultText = resultText.trim();

            resultText = resultText.replace("Infinity","\u221E");
            // Any exact zero, including -0.0, is shown as "0".
            if (result.re == 0) {
                resultText = "0";
            }

            return "" + resultText;

        } else {

            // The result is complex, format the real and imaginary parts
            String RePortion = "";// Real portion of the result
            String ImPortion = "";// Imaginary portion of the result
            double RePortionDouble = result.re;
            double ImPortionDouble = result.im;

            // Format each half of the result
            int maxDigits;
            // Runs only once, with 7 digits; each part gets 7 significant digits whatever its
            // length.
            for (maxDigits = 7; maxDigits > 6; maxDigits--) {
                RePortion = formatNumber(RePortionDouble, maxDigits);
                if (RePortion.length() <= 7) {
                    break;
                }
            }
            for (maxDigits = 7; maxDigits > 6; maxDigits--) {
                ImPortion = formatNumber(ImPortionDouble, maxDigits);
                if (ImPortion.length() <= 7) {
                    break;
                }
            }

            RePortion = RePortion.trim();
            ImPortion = ImPortion.trim();

            RePortion = RePortion.replace("Infinity","\u221E");
            ImPortion = ImPortion.replace("Infinity","\u221E");

            // If the Real Portion has cut to zero, replace it with a zero
            if (RePortionDouble == 0) {
                RePortion = "0";
            }
            // The imaginary part carries its own minus sign; a plus is added, e.g. "(3-2i)", "(3+2i)".
            return "(" + RePortion + (ImPortionDouble > 0 ? "+" : "") + ImPortion + "i)";
        }
    }


    private boolean isOperatorChar(char ch) {
        int ans = "+\u2212-\u00D7\u00F7/*".indexOf(ch);
        return ans != -1;
    }
}
