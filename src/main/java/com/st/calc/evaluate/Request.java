/*
 * Carries an expression through a calculation together with approximate and simplify flags. solve
 * passes the expression and trig mode to ExpressionSolver and stores the returned string in
 * result. The setters return this so calls can be chained.
 */
package com.st.calc.evaluate;

import android.text.TextUtils;

import com.st.calc.solver.ExpressionSolver;
import com.st.calc.solver.TrigMode;

/**
 * Evaluate request
 */
public class Request {

    public String expression;//input expression;
    public boolean approximate;
    public boolean simplify;
    public String result;
    /**
     * Defaults to radians until setTrigMode is called, and a new mode only takes effect on the
     * next solve.
     */
    private TrigMode trigMode = TrigMode.RAD;

    public Request(String expression) {
        this.expression = expression;
    }

    public String solve() {
        result = ExpressionSolver.solve(expression, trigMode);
        return result;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(expression);
    }

    public Request setTrigMode(TrigMode mode) {
        this.trigMode = mode;
        return this;
    }

    public Request setApproximate(boolean isDecimal) {
        approximate = isDecimal;
        return this;
    }

    public Request setSimplify(boolean isSimplify) {
        this.simplify = isSimplify;
        return this;
    }

}
