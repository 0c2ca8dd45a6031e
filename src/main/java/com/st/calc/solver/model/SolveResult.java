/*
 * Common state of solve requests, set by the subclasses. getContent logs the command string before
 * returning it.
 */
package com.st.calc.solver.model;

import com.snail.utilsdk.Logger;

public abstract class SolveResult {

    String content;
    boolean multiple;
    boolean equation;

    public SolveResult() {
    }

    public String getContent() {
        Logger.log("", content);
        return content;
    }
}
