/*
 * Turns recognised text in LaTeX form into plain expression lines for the solver. The constructor
 * runs parse() at once. cleanLatex keeps only the \begin{array}…\end{array} block when present,
 * drops alignment specs, layout commands and spaces, and unwraps \operatorname; ^{…} groups then
 * become ^(…). Text from an array is split on \\ into one line per row, other text gives one line,
 * and empty input gives a single empty line. getLines, toDisplayString and buildSolution all read
 * that list.
 */
package com.st.calc.main.photo;

import android.text.TextUtils;

import com.snail.utilsdk.Logger;
import com.st.calc.solver.model.SolveFactory;
import com.st.calc.solver.model.SolveResult;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字识别结果处理
 * <p>
 * 调用buildSolution方法，可获得一个SolveResult对象
 */
public class OcrResultParser {
    /**
     * Matches ^{ ... } where the content has no brace, so only the innermost groups are found and
     * each ends at its own closing brace.
     */
    private static Pattern superscriptPattern = Pattern.compile("\\^\\{[^\\{\\}]*\\}");//匹配 ^{...} 形式的上标
    private String rawText;//识别结果
    private ArrayList<String> lines = new ArrayList<>();
    private SolveResult solution;

    OcrResultParser(String text) {
        this.rawText = text;
        Logger.log("拍照：", "识别结果：" + text);
        parse();
    }

    /**
     * 对原始数据进行处理
     */
    private void parse() {
        lines.clear();
        if (TextUtils.isEmpty(rawText)) {
            lines.add("");
        } else {
            String text = cleanLatex(rawText);
            // The array test reads rawText because cleanLatex has already removed the {array}
            // markers from text.
            if (rawText.contains("{array}")) {
                String[] sps = unwrapSuperscript(text, 7).split("\\\\\\\\");
                // If the text is nothing but row separators, split drops the trailing empty
                // strings and returns an empty array, leaving lines empty.
                if (sps.length > 0) {
                    for (String exp : sps) {
                        // A row wrapped in braces loses its outer pair; for example, {x+y=3}
                        // becomes x+y=3.
                        if (exp.startsWith("{") && exp.endsWith("}")) {
                            exp = exp.substring(1, exp.length() - 1);
                            lines.add(exp);
                            continue;
                        }
                        lines.add(exp);
                    }
                }

            } else {
                text = unwrapSuperscript(text, 7);
                lines.add(text);
            }
        }
    }

    private String cleanLatex(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        //获取\begin{array}和\end{array}之间的数据
        int beginIdx = text.indexOf("\\begin{array}");
        if (beginIdx > -1) {
            text = text.substring(beginIdx, text.length());
        }
        int endIdx = text.contains("\\end{array}") ? text.lastIndexOf("\\end{array}") + "\\end{array}".length() : text.length();
        text = text.substring(0, endIdx);
        //删除对齐格式
        text = removeAlignSpecs(text);
        //删除array等格式命令，并规范空格
        text = text.replace("\\left.", "").replace("\\begin", "").
                replace("\\end", "").replace("{array}", "").replace("\\end{array}", "")
                .replace("\\right.", "").replace("{ \\wedge }", "")
                .replace("} & {", "} \\\\ {").replace("^*", "*").replaceAll(" ", "")
                .replace("\\div", "\\div ").replace("\\times", "\\times ").replace("\\pi", "\\pi ")
                .replace("θ", "\\theta").replace("\\cdot", "\\cdot ").replace("\\%", "\\% ");
        //删除\operatorname{}
        text = removeOperatorname(text, 7);
        return text;
    }

    private String removeAlignSpecs(String text) {
        text = text.replace("{ l }", "").replace("{ c }", "").
                replace("{ r }", "").replace("{ l l }", "").
                replace("{ l c }", "").replace("{ l r }", "").
                replace("{ c l }", "").replace("{ c c }", "").
                replace("{ c r }", "").replace("{ r l }", "").
                replace("{ r c }", "").replace("{ r r }", "").
                replace("{ l l l }", "").replace("{ r r r }", "").
                replace("{ c c c }", "").replace("{ r r r r }", "").
                replace("{ l l l l }", "").replace("{ c c c c }", "");
        return text;
    }

    public String getRawText() {
        return rawText;
    }

    /**
     * 按行返回识别结果
     */
    public ArrayList<String> getLines() {
        for (String l : lines) {
            Logger.log("拍照：", "识别结果初步处理后：" + l);
        }

        return lines;
    }

    public String toDisplayString() {
        StringBuilder sb = new StringBuilder();
        for (String s : lines) {
            // Each line becomes a $$…$$ display block; for example, lines x+1=2 and y=3 give
            // $$x+1=2$$$$y=3$$.
            sb.append("$$").append(s).append("$$");
        }
        Logger.log("拍照：", "识别后用于显示：" + sb.toString());
        return sb.toString();
    }

    public SolveResult buildSolution() {
        // Builds a new SolveResult on each call and caches it for getSolution.
        return solution = SolveFactory.createFromList(lines);
    }

    public SolveResult getSolution() {
        return solution;
    }

    /**
     * Expression + type
     * ^{$a+b$}
     * ->
     * ^($a+b$)
     * <p>
     * Expression
     * ^{b}
     * ->
     * ^(b)
     *
     * @param src 源字符串
     * @return 处理后的字符串
     */
    private static String unwrapSuperscript(String src, int count) {
        // The pattern only matches innermost groups, so nesting unwinds from the inside: e^{x^{2}}
        // becomes e^{x^(2)} and then e^(x^(2)).
        Matcher matcher = superscriptPattern.matcher(src);
        if (matcher.find()) {
            String target = matcher.group(0);
            String result = target;
            if (result.startsWith("^{")) {
                // "^{n+1}" becomes "^(n+1)": the braces become brackets, so the whole exponent
                // stays grouped.
                result = "^(" + result.substring(2, result.length());
            }
            if (result.endsWith("}")) {
                result = result.substring(0, result.length() - 1) + ")";
            }
            // The count check comes after the match, so a call with count 7 makes at most seven
            // rewrites, and a match found at count 0 is left as it is.
            if (count <= 0) {
                return src;
            }
            // String.replace rewrites every identical copy of the group at once, so repeats of the
            // same exponent use up only one step.
            return unwrapSuperscript(src.replace(target, result), count - 1);
        }
        return src;
    }

    /**
     * 去掉特殊的\\operatorname命令
     */
    private static String removeOperatorname(String source, int count) {
        char[] sr = source.toCharArray();

        if (source.contains("\\operatorname{")) {
            int argumentStart = 0;
            int closingBrace = 0;
            int n = 0;
            int commandStart = source.indexOf("\\operatorname{");
            argumentStart = commandStart + "\\operatorname{".length();
            // Counting starts at the opening brace, so depth goes to 1 at once and returns to 0 at
            // its matching brace. For \operatorname{f{x}}y the depth runs 1, 2, 1, 0 and stops at
            // the last brace, leaving f{x}y.
            for (int i = argumentStart - 1; i < sr.length; i++) {
                if (sr[i] == '{') {
                    n++;
                } else if (sr[i] == '}') {
                    n--;
                }
                if (n == 0) {
                    closingBrace = i;
                    break;
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(source);
            if (commandStart >= 0 && closingBrace > 0) {

                // The closing brace is deleted before the prefix, so the earlier index commandStart is
                // still valid when the prefix is removed.
                stringBuilder.replace(closingBrace, closingBrace + 1, "");
                stringBuilder.replace(commandStart, argumentStart, "");
                source = stringBuilder.toString();

            }
            // If the braces never balance, closingBrace stays 0 and the string is unchanged, so the
            // recursion ends only when count reaches 0.
            if (count <= 0) {
                return source;
            }
            // Unlike in unwrapSuperscript, the removal happens before the count check, so a first
            // call with count 7 strips up to eight commands.
            return removeOperatorname(source, count - 1);
        } else {
            return source;
        }
    }
}
