/*
 * Gives every pool thread a new thread group, the name "Calculus Thread" and a requested
 * 500000-byte stack, which the platform may ignore.
 */
package com.st.calc.solver.async;

import java.util.concurrent.ThreadFactory;

final class CalcThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        ThreadGroup threadGroup = new ThreadGroup("threadGroup");
        Thread thread = new Thread(threadGroup, runnable, "Calculus Thread",
                500000L);
        return thread;
    }
}
