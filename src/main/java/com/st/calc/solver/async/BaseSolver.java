/*
 * Holds the configuration and callback shared by async solvers, and the static thread pool that
 * every instance submits work to.
 */
package com.st.calc.solver.async;

import com.st.calc.solver.ResultList;
import com.st.calc.solver.SolveConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseSolver {

    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CORE_COUNT + 1;
    public static final int MAX_POOL_SIZE = CORE_COUNT * 2 + 1;
    public static final ThreadFactory THREAD_FACTORY = new CalcThreadFactory();
    public static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    /**
     * Example: with 4 processors the pool keeps 5 core threads and grows toward 9 only once the
     * 128-slot queue is full. Extra threads end after 1 second idle, and past that limit the
     * executor's default policy rejects new tasks.
     */
    public static final Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);


    protected SolveConfig calculator;
    protected ResultCallback callback;


    public BaseSolver(SolveConfig config, ResultCallback callback) {
        this.calculator = config;
        this.callback = callback;
    }


    public interface ResultCallback {

        void onResult(ResultList result);

        void onError(String input, Exception e);
    }
}
