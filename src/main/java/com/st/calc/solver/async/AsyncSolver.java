/*
 * Runs a Solver on the shared pool from BaseSolver and reports the outcome to a ResultCallback on
 * the main thread. execute builds a fresh AsyncTask for each call, so each request keeps its own
 * input and error. doInBackground solves the input. onPostExecute then sends a non-null result to
 * onResult and anything else to onError.
 */
package com.st.calc.solver.async;

import android.os.AsyncTask;

import com.st.calc.solver.ResultList;
import com.st.calc.solver.SolveConfig;

public class AsyncSolver extends BaseSolver {

    public AsyncSolver(SolveConfig config, ResultCallback callback) {
        super(config, callback);
    }


    /**
     * Each call needs a new task because an AsyncTask can run only once. The input travels as the
     * task's single parameter.
     */
    public void execute(Solver<ResultList, String> solver, String input) {
        new SolveAsyncTask(solver, calculator, callback).executeOnExecutor(EXECUTOR, new String[]{input});
    }

    private static class SolveAsyncTask extends AsyncTask<String, Void, ResultList> {

        private Solver<ResultList, String> solver;

        private ResultCallback callback;

        private String input;

        public Exception error;

        private SolveConfig calculator;

        public SolveAsyncTask(Solver<ResultList, String> solver, SolveConfig calculator, ResultCallback callback) {
            this.calculator = calculator;
            this.solver = solver;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected ResultList doInBackground(String... params) {
            ResultList result = null;
            // Errors are stored rather than thrown, so onPostExecute still runs. A
            // StackOverflowError from deep solving becomes an IllegalArgumentException that keeps
            // its message.
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
                input = params[0];
                result = solver.solve(input, calculator);
            } catch (Exception e) {
                error = e;
            } catch (StackOverflowError e) {
                error = new IllegalArgumentException(e.getMessage());
            }
            return result;
        }


        @Override
        protected void onPostExecute(ResultList result) {
            deliverResult(result);
        }

        /**
         * A solver that returns null without throwing reaches onError with a null exception.
         */
        public void deliverResult(ResultList result) {
            if (callback == null) {
                return;
            }
            if (null == result) {
                callback.onError(input, error);
            } else {
                callback.onResult(result);
            }
        }
    }
}
