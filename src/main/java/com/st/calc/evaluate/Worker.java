/*
 * Evaluates the owner's request off the main thread: the request is solved to a string,
 * reformatted by ExpressionEvaluator and published through the owner's listener. Any failure still
 * publishes a Result with error code 4, carrying either the syntax error message or the text
 * "error".
 */
package com.st.calc.evaluate;

import com.st.calc.evaluate.format.ExpressionEvaluator;

import org.javia.arity.SyntaxException;

class Worker implements Runnable {

    final ThreadedCalc owner;

    Worker(ThreadedCalc owner){
        this.owner  = owner;
    }
    @Override
    public void run() {
        try {
            Result result = new Result(owner.request);
            owner.evaluator = new ExpressionEvaluator();
            // solve also stores the raw string in request.result before it is formatted.
            String solved   =  owner.evaluator.evaluate(result.request.solve());
            owner.publishResult(result.setText(solved));
        } catch (SyntaxException e) {
            e.printStackTrace();
            Result result = new Result(owner.request);
            owner.publishResult(result.setErrorCode(4).setText(e.message));
        } catch (Exception e) {
            e.printStackTrace();
            Result result = new Result(owner.request);
            owner.publishResult(result.setErrorCode(4).setText("error"));
        } catch (Throwable t) {
            Result result = new Result(owner.request);
            owner.publishResult(result.setErrorCode(4).setText("error"));
            t.printStackTrace();
        }
    }
}
