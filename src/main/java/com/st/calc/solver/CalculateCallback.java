/*
 * Async solver adapter that evaluates a non-equation expression string through the shared Solver's
 * calculateExpression with the given config.
 */
package com.st.calc.solver;


class CalculateCallback implements com.st.calc.solver.async.Solver<ResultList, String> {
    final Solver solver;

    CalculateCallback(Solver solver) {
        this.solver = solver;
    }

    @Override
    public ResultList solve(String param, SolveConfig config) {
        return Solver.getInstance().calculateExpression(param,config);
    }
}
