package com.st.calc.solver;

import com.st.calc.solver.task.SolveTask;

/**
 * Background task running calculateExpression with the supplied config.
 */
class CalculateCallback implements SolveTask<ResultList, String> {
    final Solver solver;

    CalculateCallback(Solver solver) {
        this.solver = solver;
    }

    @Override
    public ResultList call(String param, SolveConfig config) {
        return Solver.getInstance().calculateExpression(param,config);
    }
}
