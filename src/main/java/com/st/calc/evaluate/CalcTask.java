/*
 * Holds a calculation request and a listener that receives its result. Subclasses implement
 * execute. publishResult hands the result to the listener if it is still set, then detaches it, so
 * each task reports at most once.
 */
package com.st.calc.evaluate;

/**
 * Execute calculation
 */
public abstract class CalcTask {

    private Listener listener;
    protected Request request;

    CalcTask(Listener listener, Request request) {
        this.listener = listener;
        this.request = request;
    }

    public void clearListener() {
        listener = null;
    }

    public void publishResult(Result result) {
        if (listener != null) {
            listener.showResult(result);
        }
        detach();
    }

    public abstract void execute();

    public void detach() {
        clearListener();
    }

    public interface Listener {
        void showResult(Result result);

        void calculate(Request request);

        void cancelCalculation();

        Result getResult();
    }

}
