// Stand-in for the arity library's SyntaxException.
package org.javia.arity;

public class SyntaxException extends Exception {
    public String message;

    public SyntaxException(String message) {
        super(message);
        this.message = message;
    }
}
