/*
 * Runs the request on a new background thread through a Worker, which stores its
 * ExpressionEvaluator in the evaluator field and publishes the result.
 */
package com.st.calc.evaluate;

import com.st.calc.evaluate.format.ExpressionEvaluator;

public class ThreadedCalc extends CalcTask {

    ExpressionEvaluator evaluator = null;

    public ThreadedCalc(Listener listener, Request request) {
        super(listener, request);
    }

    @Override
    public void execute() {
        //  Calculate on a separate thread
        new Thread(new Worker(this)).start();
    }

}
