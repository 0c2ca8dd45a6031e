/*
 * Reformats each text change to an equation before storing it, for text views built through
 * EquationEditableFactory. The five-argument replace converts ASCII operators to symbols and
 * rewrites the insertion based on the char before it, then writes through the superclass. The
 * replacing flag sends that write and any other nested call straight to the superclass. Besides
 * the decimal-point, minus and trailing-operator rules, a digit typed after 'x', 'y' or a
 * superscript char gets '×' in front.
 */
package com.st.calc.main.equation;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.st.calc.util.TextFormatter;

public class EquationEditable extends SpannableStringBuilder {
    private boolean replacing = false;

    /**
     * Editable.Factory hook. The constructor is private, so this factory is the only way to get an
     * instance.
     */
    public static class EquationEditableFactory extends Editable.Factory {
        @Override
        public Editable newEditable(CharSequence charSequence) {
            return new EquationEditable(charSequence);
        }
    }

    private EquationEditable(CharSequence source) {
        super(source);
    }

    /**
     * Parallel with symbolOperators, index by index: '*' becomes '×', '/' becomes '÷', and '-'
     * stays '-'.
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
                e.printStackTrace();
                return this;
            }
        } else {
            // SpannableStringBuilder.replace(start, end, text) forwards back to this method.
            // Without the flag, each write from formatInsertion would be formatted again.
            replacing = true;
            try {
                return formatInsertion(destStart, destEnd, tb.subSequence(start, end).toString());
            } finally {
                // The flag is reset in finally, so an exception in formatting does not leave later
                // edits bypassing it.
                replacing = false;
            }
        }
    }

    private SpannableStringBuilder formatInsertion(int destStart, int destEnd, String s) {
        for (int i = asciiOperators.length - 1; i >= 0; i--) {
            s = s.replace(asciiOperators[i], symbolOperators[i]);
        }
        int len = s.length();
        if (len == 1) { // insert 1 char
            char c = s.charAt(0);
            char a = destStart > 0 ? charAt(destStart - 1) : 0;
            // The scan walks left over digits. Reaching a '.' before any other char means the
            // number already has a point, so this one is dropped; "3.14" followed by '.' stays
            // "3.14". A point not after a digit becomes "0.", or "×0." after a superscript char.
            if (c == '.') {
                char b = 0;
                int i;
                for (i = destStart - 1; i >= 0; i--) {
                    char ch = charAt(i);
                    if (Character.isDigit(ch)) {
                        continue;
                    } else if (ch == '.') {
                        b = ch;
                        break;
                    } else {
                        break;
                    }
                }
                // An empty replacement still deletes any selected range from destStart to destEnd.
                if (b == '.') {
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
            // A '-' right after '-' is discarded.
            if (c == '-' && a == '-') {
                return super.replace(destStart, destEnd, "");
            }

            if (TextFormatter.containsChar(c)) {
                // Unless c is '-', all trailing chars accepted by containsChar are overwritten;
                // for '-', only a trailing '+' is. If both pass containsChar, "5+" followed by '-'
                // gives "5-".
                while (destStart > 0 && TextFormatter.containsChar(a) && !(c == '-' && a != '+')) { // replace the trailing operators
                    destStart--;
                    a = destStart > 0 ? charAt(destStart - 1) : 0;
                }
            }
            if (c == ')') {
                // For example, with '+' passing containsChar, ')' typed after "(3+" gives "(3)".
                while (destStart > 0 && TextFormatter.containsChar(a)) { // drop trailing operators before ')'
                    destStart--;
                    a = destStart > 0 ? charAt(destStart - 1) : 0;
                }
            }
            // For example, "2x" followed by '3' becomes "2x×3".
            if (Character.isDigit(c)) {
                if (a == 'x' || a == 'y' || TextFormatter.isSuperscriptChar(a)) {
                    return super.replace(destStart, destEnd, "×" + s);
                }
            }
        } else if (len > 1) { // insert string
            // A multi-char insertion is changed only after a superscript char: ')' is added when
            // its first char b is superscript, '^', '!' or '%', and '×' otherwise.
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
        // possibly moved left by the loops.
        return super.replace(destStart, destEnd, s);
    }
}
