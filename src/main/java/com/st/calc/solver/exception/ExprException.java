/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.st.calc.solver.exception;

public class ExprException extends RuntimeException {

    public ExprException(String message) {
        super(message);
    }

}
