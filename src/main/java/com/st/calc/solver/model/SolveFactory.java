/*
 * Picks the SolveResult subtype for user input. Anything in which findVariable finds a variable
 * becomes a SolveEquation, and everything else a SolveCalculate. List forms are chosen when more
 * than one input is given.
 */
package com.st.calc.solver.model;

import com.st.calc.solver.ExpressionSolver;

import java.util.ArrayList;

public final class SolveFactory {

    public static SolveResult createFromList(ArrayList<String> inputs) {
        boolean hasEquation = false;
        for (String element : inputs) {
            if (isEquation(element) && !hasEquation) {
                hasEquation = true;
            }
        }
        boolean hasMultiple = hasMultiple(inputs);
        // Example: [1+2, x=3] has an equation and two inputs, so it gives the list SolveEquation.
        // [1+2] gives SolveCalculate(1+2), and an empty list gives a SolveCalculate with empty
        // content.
        return hasEquation ? (hasMultiple ? new SolveEquation(inputs) : new SolveEquation(inputs.get(0))) : (hasMultiple ? new SolveCalculate(inputs) : new SolveCalculate(inputs.isEmpty() ? "" : inputs.get(0)));
    }

    public static SolveResult createFromString(String input) {
        return isEquation(input) ? new SolveEquation(input) : new SolveCalculate(input);
    }

    private static boolean hasMultiple(ArrayList<String> inputs) {
        if (inputs == null || inputs.size() == 0) {
            return false;
        }
        return inputs.size() > 1;
    }

    private static boolean isEquation(String input) {
        if (ExpressionSolver.findVariable(input) != null) {
            return true;
        } else {
            return false;
        }
    }
}
