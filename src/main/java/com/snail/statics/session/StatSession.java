package com.snail.statics.session;

/**
 * A statistics session. What ending one records is not known from its callers, so it records
 * nothing.
 */
public class StatSession {
    /**
     * Has no effect, so it may be called any number of times.
     */
    public void end() {
    }
}
