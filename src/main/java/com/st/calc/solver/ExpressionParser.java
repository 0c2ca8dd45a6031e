package com.st.calc.solver;

/** Checks that an input can be read by the solver's engine. */
public class ExpressionParser {

    /** Throws the engine's syntax error when the normalized input does not parse. */
    public static void parse(String s) {
        // Normalizes first, so it checks the same text the solver would get.
        Solver.getInstance().getEngine().parse(ExpressionSolver.normalize(s));
    }
}
