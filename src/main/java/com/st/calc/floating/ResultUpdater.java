/*
 * Applies a calculation result to the floating panel on the UI thread and marks the calculation
 * finished. Approximate results only preview the answer and are dropped on error. Other results
 * replace the output, and on success they are kept as the last result, written to history and
 * counted in settings.
 */
package com.st.calc.floating;

import cam.photo.math.calculator.free.R;

import com.st.calc.evaluate.Result;
import com.st.calc.history.HistoryController;
import com.st.calc.settings.DataManager;
import com.st.calc.util.TextFormatter;

class ResultUpdater implements Runnable {
    final FloatingCalculator calculator;
    final Result result;

    ResultUpdater(FloatingCalculator calculator, Result result) {
        this.calculator = calculator;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.request.approximate) {
            // Just display the result, no history item is created
            if (result.isError()) {
                calculator.calculation = null;
                return;
            }
            calculator.display.setOutputCurrentText(TextFormatter.formatScientific(result.getText()));
            calculator.keyboard.backspace();
        } else {
            if (result.isError()) {
                calculator.display.setOutputText(calculator.getContext().getString(R.string.input_error));
                calculator.keyboard.backspace();
            } else {
                calculator.display.setOutputText(TextFormatter.formatScientific(result.getText()));
                calculator.keyboard.clearKey();
                calculator.lastResult = result;
                // History keeps the expression and the formatted answer, together with the
                // simplify flag.
                HistoryController.addRecord(result.request.simplify,result.request.expression,
                        TextFormatter.formatScientific(result.getText()));
                DataManager.getInstance().getGeneralSettings().incrementCalculatorTimes();

            }
            if (result.isError()) {
            }
        }
        // Cleared on every path, so the panel holds no finished task.
        calculator.calculation = null;
    }
}
