package com.st.calc.solver;

import java.io.StringWriter;

import org.matheclipse.core.interfaces.IExpr;

/**
 * Renders an expression as LaTeX wrapped in "$$" delimiters.
 */
public class LatexWriter {

    /**
     * Each call builds a fresh evaluator from the solver's engine of this thread.
     */
    public static String toLatex(IExpr result) {
        StringWriter writer = new StringWriter();
        Solver.getInstance().getEvaluator().toTeX(result, writer);
        String out = "$$" + writer.toString().replace("==", "=") + "$$";
        return out;
    }
}
