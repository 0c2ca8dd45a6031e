/*
 * Step listener that solveEquation installs on its engine; the add hook has an empty body, so
 * reported evaluation steps are ignored.
 */
package com.st.calc.solver;

import org.matheclipse.core.interfaces.IExpr;

class SolveStepListener extends org.matheclipse.core.interfaces.AbstractEvalStepListener {
    final Solver solver;

    SolveStepListener(Solver solver) {
        this.solver = solver;
    }

    @Override
    public void add(IExpr before, IExpr after, int level, long evaluationNumber, IExpr message) {
    }
}
