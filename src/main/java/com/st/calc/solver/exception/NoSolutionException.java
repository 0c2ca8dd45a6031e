/*
 * Unchecked exception that carries only a message and needs no throws clause.
 */
package com.st.calc.solver.exception;

public class NoSolutionException extends RuntimeException {

    public NoSolutionException(String message) {
        super(message);
    }
}
