/*
 * Static helpers that link shown text, the converter and the solver's syntax. normalize passes
 * non-blank text through ExprFormatter with one shared ExpressionConverter. The unknown finders,
 * the evaluator preparation in solve and formatForDisplay work on that result, while
 * toDisplayString works on shown text. showError picks the toast message for a failed evaluation.
 */
package com.st.calc.solver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import cam.photo.math.calculator.free.R;

import com.st.calc.solver.exception.ExprException;
import com.st.calc.solver.exception.NoSolutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns shown text into the solver's syntax and back, and finds an input's unknowns.
 */
public class ExpressionSolver {
    private static final ExpressionConverter converter = new ExpressionConverter();
    /**
     * Each run of letters counts as one word, so multi-letter names such as Sin or Pi are never
     * taken as unknowns.
     */
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    public static String normalize(String s) {
        if (s == null || s.trim().isEmpty()) {
            // Null or blank input gives the empty string without reaching the formatter.
            return "";
        }
        return ExprFormatter.format(s, converter);
    }

    /** Splits at the first "="; with nothing after it the right side is the fallback, or "0". */
    public static Pair<String, String> splitEquation(String s, String fallback) {
        int at = s.indexOf('=');
        String left = at < 0 ? s : s.substring(0, at);
        String right = at < 0 ? "" : s.substring(at + 1);
        if (right.isEmpty()) {
            // For example, "x+1=" with a null fallback gives ("x+1", "0"), and "2x=5" gives ("2x",
            // "5").
            right = TextUtils.isEmpty(fallback) ? "0" : fallback;
        }
        return new Pair<>(left, right);
    }

    /** The first unknown: a single letter standing alone, other than the constants E and I. */
    public static String findVariable(String s) {
        List<Character> found = unknowns(normalize(s));
        // Null when the input has no unknown.
        return found.isEmpty() ? null : String.valueOf(found.get(0));
    }

    public static ArrayList<Character> collectVariables(List<String> equations) {
        ArrayList<Character> all = new ArrayList<>();
        for (String equation : equations) {
            for (Character c : unknowns(normalize(equation))) {
                // Keeps first-seen order without duplicates: equations that normalize to x+y and
                // y+z give [x, y, z].
                if (!all.contains(c)) {
                    all.add(c);
                }
            }
        }
        return all;
    }

    private static ArrayList<Character> unknowns(String s) {
        ArrayList<Character> found = new ArrayList<>();
        Matcher m = WORD.matcher(s);
        while (m.find()) {
            String word = m.group();
            if (word.length() == 1 && !word.equals("E") && !word.equals("I")
                    && !found.contains(word.charAt(0))) {
                found.add(word.charAt(0));
            }
        }
        return found;
    }

    /** Normalized text as TeX for a result row. */
    public static String formatForDisplay(String s) {
        return s.replace("*", "\\times ").replace("/", "\\div ").replace("Sqrt", "\\sqrt")
                .replace("Pi", "\\pi ").replaceAll("\\^\\(([^()]*)\\)", "^{$1}");
    }

    public static void showError(Context c, String expr, Exception e) {
        if (c == null) {
            return;
        }
        // Parser and no-solution errors show their own message, and any other error shows the
        // generic input error.
        if (e instanceof ExprException || e instanceof NoSolutionException) {
            Toast.makeText(c, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(c, R.string.input_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calculator text in the evaluator's syntax, not evaluated. In DEG mode trig arguments are
     * taken in degrees and inverse-trig results given in degrees.
     */
    public static String solve(String expr, TrigMode mode) {
        // A standalone i becomes I, while letters inside words such as sin or Pi keep their i.
        String s = normalize(expr).replaceAll("(?<![A-Za-z])i(?![A-Za-z])", "I");
        if (mode != TrigMode.DEG) {
            return s;
        }
        // For example, sin(30) becomes sin(Degree*30). The look-behind leaves asin and the other
        // inverse functions for the next step.
        s = s.replaceAll("(?<![A-Za-z])(sin|cos|tan)\\(", "$1(Degree*");
        Matcher m = Pattern.compile("(?<![A-Za-z])a(sin|cos|tan)\\(").matcher(s);
        StringBuilder out = new StringBuilder();
        int from = 0;
        // Each inverse call is wrapped up to its matching parenthesis: asin(x)+1 becomes
        // (asin(x)/Degree)+1.
        while (m.find(from)) {
            // An unclosed call runs to the end of the text.
            int end = s.length();
            for (int i = m.end(), depth = 1; i < s.length(); i++) {
                depth += s.charAt(i) == '(' ? 1 : s.charAt(i) == ')' ? -1 : 0;
                if (depth == 0) {
                    end = i + 1;
                    break;
                }
            }
            out.append(s, from, m.start()).append('(').append(s, m.start(), end).append("/Degree)");
            from = end;
            if (from >= s.length()) {
                break;
            }
        }
        return out.append(s.substring(Math.min(from, s.length()))).toString();
    }

    /** Plain copyable text: operators as typed in ASCII, superscripts as ^n. */
    public static String toDisplayString(String shown) {
        if (TextUtils.isEmpty(shown)) {
            return shown;
        }
        StringBuilder out = new StringBuilder();
        boolean inRun = false;
        // Superscripts become ^ without parentheses, so x²³ becomes x^23.
        for (char c : shown.replace('×', '*').replace('÷', '/').replace('\u2212', '-').toCharArray()) {
            int i = "⁰¹²³⁴⁵⁶⁷⁸⁹⁻".indexOf(c);
            if (i >= 0 && !inRun) {
                out.append('^');
            }
            inRun = i >= 0;
            out.append(i >= 0 ? "0123456789-".charAt(i) : c);
        }
        return out.toString();
    }
}
