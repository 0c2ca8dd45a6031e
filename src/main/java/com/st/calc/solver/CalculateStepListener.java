/*
 * Step listener that calculateExpression installs on its engine; the add hook has an empty body,
 * so reported evaluation steps are ignored.
 */
package com.st.calc.solver;

import org.matheclipse.core.interfaces.IExpr;

class CalculateStepListener extends org.matheclipse.core.interfaces.AbstractEvalStepListener {
    final Solver solver;

    CalculateStepListener(Solver solver) {
        this.solver = solver;
    }

    @Override
    public void add(IExpr before, IExpr after, int level, long evaluationNumber, IExpr message) {
    }
}
