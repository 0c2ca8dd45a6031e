/*
 * Reformats each text change to a calculator expression before storing it. A TextView or EditText
 * given ExpressionEditableFactory builds its text as this class, so edits that go through the
 * five-argument replace reach the override below. The outer call converts ASCII operators to
 * symbols and applies rules based on the char before the insertion point, then writes through the
 * superclass. The replacing flag marks that outer call, so the superclass writes it sets off come
 * back as plain replacements. Deletions carry an empty string and pass through unchanged.
 */
package com.st.calc.main;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.st.calc.util.TextFormatter;

public class ExpressionEditable extends SpannableStringBuilder {
    private boolean replacing = false;

    /**
     * Editable.Factory hook. The constructor is private, so this factory is the only way to get an
     * instance.
     */
    public static class ExpressionEditableFactory extends Editable.Factory {
        @Override
        public Editable newEditable(CharSequence charSequence) {
            return new ExpressionEditable(charSequence);
        }
    }

    private ExpressionEditable(CharSequence source) {
        super(source);
    }

    /**
     * Parallel with symbolOperators: the char at each index is swapped for the one at the same
     * index. So '*' becomes '×' and '/' becomes '÷', while '-' maps to itself.
     */
    private static final char[] asciiOperators = {'-', '*', '/'};
    private static final char[] symbolOperators = {'-', '×', '÷'};

    // nested calls made while formatting go straight to the superclass
    @Override
    public SpannableStringBuilder replace(int destStart, int destEnd, CharSequence tb, int start, int end) {
        if (replacing) {
            try {
                return super.replace(destStart, destEnd, tb, start, end);
            } catch (Throwable e) {
                // A failure in the nested write is printed and the builder is returned as it is,
                // so the outer call still completes.
                e.printStackTrace();
                return this;
            }
        } else {
            // SpannableStringBuilder.replace(start, end, text) forwards to this five-argument
            // method. Without the flag, every write from formatInsertion would be reformatted
            // again.
            replacing = true;
            try {
                return formatInsertion(destStart, destEnd, tb.subSequence(start, end).toString());
            } finally {
                // The flag is cleared in finally, so an exception cannot leave later edits
                // unformatted.
                replacing = false;
            }
        }
    }

    /**
     * Rewrites s against a, the char before destStart (0 at the start), and writes it once through
     * the superclass. The loops below only move destStart left, so the chars they pass over are
     * overwritten while destEnd stays put.
     */
    private SpannableStringBuilder formatInsertion(int destStart, int destEnd, String s) {
        for (int i = asciiOperators.length - 1; i >= 0; i--) {
            s = s.replace(asciiOperators[i], symbolOperators[i]);
        }
        int len = s.length();
        if (len == 1) { // insert 1 char
            char c = s.charAt(0);
            char a = destStart > 0 ? charAt(destStart - 1) : 0;
            // A second decimal point in one number is dropped: the scan walks left over digits and
            // stops at the first non-digit. For example, '.' typed after "3.14" reaches the '.'
            // and inserts nothing. A point not after a digit gets "0." instead, or "×0." after a
            // char TextFormatter.isSuperscriptChar accepts.
            if (c == '.') {
                char b = 0;
                int i;
                for (i = destStart - 1; i >= 0; i--) {
                    char ch = charAt(i);
                    if (Character.isDigit(ch)) {
                    } else if (ch == '.') {
                        b = ch;
                        break;
                    } else {
                        break;
                    }
                }
                if (b == '.') {
                    // An empty replacement still removes any selected range from destStart to
                    // destEnd.
                    return super.replace(destStart, destEnd, "");
                }
                if (!Character.isDigit(a)) {
                    if (TextFormatter.isSuperscriptChar(a)) {
                        return super.replace(destStart, destEnd, "×0" + c);
                    } else {
                        return super.replace(destStart, destEnd, "0" + c);
                    }
                }
            }
            // '-' typed right after '-' is discarded, so a double minus never forms from one
            // keystroke.
            if (c == '-' && a == '-') {
                return super.replace(destStart, destEnd, "");
            }
            // After a superscript char, a char that is neither ')' nor accepted by containsChar is
            // prefixed. It gets ')' when it is itself superscript, '^', '!' or '%', and '×'
            // otherwise.
            if (TextFormatter.isSuperscriptChar(a) && c != ')' && !TextFormatter.containsChar(c)) {
                if (TextFormatter.isSuperscriptChar(c) || c == '^' || c == '!' || c == '%') {
                    return super.replace(destStart, destEnd, ")" + c);
                } else {
                    return super.replace(destStart, destEnd, "×" + c);
                }
            }

            if (TextFormatter.containsChar(c)) {
                // Unless c is '-', every trailing char accepted by containsChar is taken into the
                // range; for '-', only a trailing '+' is. If those chars pass containsChar, "5+"
                // followed by '-' becomes "5-", while "5×" followed by '-' becomes "5×-".
                while (destStart > 0 && TextFormatter.containsChar(a) && !(c == '-' && a != '+')) { // replace the trailing operators
                    destStart--;
                    a = destStart > 0 ? charAt(destStart - 1) : 0;
                }
            }
            // For example, if '+' passes containsChar, ')' typed after "(3+" yields "(3)".
            if (c == ')') {
                while (destStart > 0 && TextFormatter.containsChar(a)) { // drop trailing operators before ')'
                    destStart--;
                    a = destStart > 0 ? charAt(destStart - 1) : 0;
                }
            }
        } else if (len > 1) { // insert string
            // A multi-char insertion is adjusted only after a superscript char, using its first
            // char b the same way as the single-char rule. Otherwise it is written as converted.
            char a = destStart > 0 ? charAt(destStart - 1) : 0;
            char b = s.charAt(0);
            if (TextFormatter.isSuperscriptChar(a)) {
                if (TextFormatter.isSuperscriptChar(b) || b == '^' || b == '!' || b == '%') {
                    return super.replace(destStart, destEnd, ")" + s);
                } else {
                    return super.replace(destStart, destEnd, "×" + s);
                }
            }
        }
        // Reached by deletions (empty s) and by single chars no rule returned for, with destStart
        // possibly widened by the loops above.
        return super.replace(destStart, destEnd, s);
    }
}
