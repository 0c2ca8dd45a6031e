/*
 * Async solver adapter that solves an equation string through the shared Solver's solveEquation
 * with the given config and returns its ResultList unchanged.
 */
package com.st.calc.solver;


class SolveCallback implements com.st.calc.solver.async.Solver<ResultList, String> {

    final Solver solver;

    SolveCallback(Solver solver) {
        this.solver = solver;
    }

    @Override
    public ResultList solve(String param, SolveConfig config) {
        Solver.trace("15");
        Solver.trace("15");
        ResultList result = Solver.getInstance().solveEquation(param,config);
        Solver.trace("16");
        return result;
    }
}
