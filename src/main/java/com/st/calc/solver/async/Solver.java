/*
 * Single-method contract that AsyncSolver calls on a pool thread with the input and the
 * SolveConfig.
 */
package com.st.calc.solver.async;

import com.st.calc.solver.SolveConfig;

public interface Solver<RETURN, INPUT> {

    RETURN solve(INPUT input, SolveConfig config);
}
