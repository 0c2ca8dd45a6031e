/*
 * Turns user-typed calculator text into engine syntax: format runs the ExpressionConverter first
 * and then normalize, which strips "?", collapses sign pairs, and rewrites display symbols and
 * implicit x/y products into function names and "*". It finishes with balanceBrackets, which pads
 * unmatched brackets. Solver calls format on every input and again on each solution part before
 * evaluation.
 */
package com.st.calc.solver;

public class ExprFormatter {

    public static String format(String expr, ExpressionConverter formatter) {
        return normalize(formatter.convert(expr));
    }

    public static String normalize(String expr) {
        expr = expr.replace("?", "");

        // Loops because one pass of replace can leave a new pair: "1---2" becomes "1+-2" and
        // stops, while "1----2" gives "1++2", which the next loop turns into "1+2".
        while (expr.contains("--")) {
            expr = expr.replace("--", "+");
        }

        while (expr.contains("++")) {
            expr = expr.replace("++", "+");
        }

        // Replacement order matters: "xx" runs before "xy", so "2xxy" becomes "2x*xy" and then
        // "2x*x*y".
        expr = expr.replace("÷", "/")
                .replace("×", "*")
                .replace("xx", "x*x")
                .replace("yy", "y*y")
                .replace("xy", "x*y")
                .replace("yx", "y*x")
                .replace("y(", "y*(")
                .replace("x(", "x*(")
                .replace(")x", ")*x")
                .replace(")y", ")*y")
                .replace("√", "Sqrt")
                .replace("∑", "Sum")
                .replace("∫", "Int")
                .replace("∞", "Infinity")
                .replace("π", "Pi")
                .replace("∏", "Product");

        return balanceBrackets(expr);
    }

    /**
     * Matches counts only, not nesting: round, then square, then curly brackets each get missing
     * closers appended or missing openers prepended, e.g. "[(1" becomes "[(1)]" and "1)" becomes
     * "(1)".
     */
    public static String balanceBrackets(String s) {
        char[] chars = s.toCharArray();
        int nl1 = 0;
        int nr1 = 0;
        int nl2 = 0;
        int nr2 = 0;
        int nl3 = 0;
        int nr3 = 0;
        for (char c : chars) {
            switch (c) {
                case '[':
                    nl1++;
                    break;
                case ']':
                    nr1++;
                    break;
                case '(':
                    nl2++;
                    break;
                case ')':
                    nr2++;
                    break;
                case '{':
                    nl3++;
                    break;
                case '}':
                    nr3++;
                    break;
                default:
                    break;
            }
        }

        StringBuilder bracketFix = new StringBuilder(s);

        if (nl2 > nr2) {
            for (int i = 0; i < nl2 - nr2; i++) {
                bracketFix.append(")");
            }
        } else if (nr2 > nl2) {
            for (int i = 0; i < nr2 - nl2; i++) {
                bracketFix.insert(0, "(");
            }
        }

        if (nl1 > nr1) {
            for (int i = 0; i < nl1 - nr1; i++) {
                bracketFix.append("]");
            }
        } else {
            for (int i = 0; i < nr1 - nl1; i++) {
                bracketFix.insert(0, "[");
            }
        }

        if (nl3 > nr3) {
            for (int i = 0; i < nl3 - nr3; i++) {
                bracketFix.append("}");
            }
        } else {
            for (int i = 0; i < nr3 - nl3; i++) {
                bracketFix.insert(0, "{");
            }
        }

        return bracketFix.toString();
    }
}
