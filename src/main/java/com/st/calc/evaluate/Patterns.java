/*
 * Groups precompiled regular expressions for recognising parts of an expression. Function names
 * and named constants match only as whole words between word boundaries. Operators and symbols
 * match single characters from fixed sets.
 */
package com.st.calc.evaluate;

import java.util.regex.Pattern;

public class Patterns {

    // Mathematical functions
    public static final Pattern functionPattern = Pattern.compile("\\b(sqrt|cbrt|root|rand|randInt|" +
            "lg|ln|log|abs|min|max|fact|sin|cos|tan|asin|acos|atan|re|im|arg|norm|reg|conj|diff|" +
            "sum|lim|eval|fzero|integ|exp|gcd|lcm|perm|comb|round|floor|ceil|sign|gamma|remn|prime|" +
            "isPrime|prec|base|\u0393" +
            ")\\b");
    // Operators
    public static final Pattern operatorPattern = Pattern.compile("[()\\-*\u00D7+.,/\u00F7!^=\u221A\u2022]");

    // Symbols
    public static final Pattern symbolPattern = Pattern.compile("[\u221Ei\u00B0%\u03C0eFh\u045B\u03B3\u03C6c" +
            "NRkG\u03A6]");
    // Named constants
    public static final Pattern constantPattern = Pattern.compile("\\b(ans|reg|true|false|me|mn|mp)\\b");
    /**
     * Characters kept as an array: the ten digits, the decimal point, arithmetic signs including
     * several non-ASCII ones, parentheses, and the factorial, percent and power signs.
     */
    public static final char[] operatorChars = "0123456789.+-*/\u2212\u00D7\u00F7()!%^".toCharArray();
}
