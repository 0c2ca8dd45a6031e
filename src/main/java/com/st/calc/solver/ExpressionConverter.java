/*
 * Runs plain text replacements first, then rewrites \frac, \sqrt and ^ groups recursively, renames
 * the log functions and e, and finally turns superscript digit runs into ^(...). For example,
 * \frac{1}{x^{2}} becomes ((1)/(x^(2))).
 */
package com.st.calc.solver;

/**
 * Rewrites keyboard text and the TeX of recognised photos into the solver's syntax; text already
 * in that syntax passes unchanged. ExprFormatter.normalize runs after it.
 */
public class ExpressionConverter {
    private static final String SUPERSCRIPTS = "⁰¹²³⁴⁵⁶⁷⁸⁹⁻";
    private static final String PLAIN = "0123456789-";

    public String convert(String s) {
        // \% is replaced before bare %, because the other order would leave a stray backslash.
        s = s.replace(" ", "").replace("\u2212", "-")
                .replace("\\left(", "(").replace("\\right)", ")")
                .replace("\\times", "*").replace("\\cdot", "*").replace("\\div", "/")
                .replace("\\pi", "Pi").replace("\\theta", "θ")
                .replace("\\%", "/100").replace("%", "/100");
        s = replaceGroups(s, "\\frac", 2, "((", ")/(", "))");
        s = replaceGroups(s, "\\sqrt", 1, "Sqrt(", "", ")");
        s = replaceGroups(s, "^", 1, "^(", "", ")");
        s = s.replaceAll("(?<![A-Za-z])lg\\(", "Log10(").replaceAll("(?<![A-Za-z])ln\\(", "Log(")
                .replaceAll("(?<![A-Za-z])e(?![A-Za-z])", "E");
        return superscripts(s);
    }

    /** Each run of superscript digits becomes ^(digits). */
    private static String superscripts(String s) {
        StringBuilder out = new StringBuilder();
        boolean inRun = false;
        for (char c : s.toCharArray()) {
            int i = SUPERSCRIPTS.indexOf(c);
            if (i >= 0 && !inRun) {
                out.append("^(");
            } else if (i < 0 && inRun) {
                out.append(')');
            }
            inRun = i >= 0;
            out.append(i >= 0 ? PLAIN.charAt(i) : c);
        }
        // A run that reaches the end of the text is closed here.
        return inRun ? out.append(')').toString() : out.toString();
    }

    /** Replaces name{a}{b}... with open + a + between + b + close, innermost text converted too. */
    private String replaceGroups(String s, String name, int count, String open, String between, String close) {
        int at = s.indexOf(name + "{");
        while (at >= 0) {
            StringBuilder out = new StringBuilder(s.substring(0, at)).append(open);
            int pos = at + name.length();
            // Stops early when fewer brace groups follow than count, but close is still appended.
            for (int g = 0; g < count && pos < s.length() && s.charAt(pos) == '{'; g++) {
                int end = matching(s, pos);
                if (g > 0) {
                    out.append(between);
                }
                out.append(convert(s.substring(pos + 1, end)));
                pos = end + 1;
            }
            out.append(close);
            // The search resumes after the rewritten part, so the inserted text is not matched
            // again.
            int resume = out.length();
            s = out.append(s.substring(Math.min(pos, s.length()))).toString();
            at = s.indexOf(name + "{", resume);
        }
        return s;
    }

    private static int matching(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '{') {
                depth++;
            } else if (s.charAt(i) == '}' && --depth == 0) {
                return i;
            }
        }
        // An unclosed brace takes the rest of the string as its group, and the later Math.min
        // keeps the tail empty.
        return s.length();
    }
}
