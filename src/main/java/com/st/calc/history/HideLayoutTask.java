/*
 * Runnable that clearHistory posts with a delay, so the layout hides once the delay has elapsed.
 */
package com.st.calc.history;

class HideLayoutTask implements Runnable {

    final HistoryLayout layout;

    HideLayoutTask(HistoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.hide();
    }
}
