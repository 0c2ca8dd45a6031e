/*
 * Copies the floating calculator's current output text to the clipboard, using the calculator's
 * context, when the output is clicked.
 */
package com.st.calc.floating;

import android.view.View;

import com.st.calc.util.TextFormatter;

class CopyClickListener implements View.OnClickListener {

    final FloatingCalculator calculator;

    CopyClickListener(FloatingCalculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        TextFormatter.copyToClipboard(calculator.getContext(), calculator.display.getOutputText().toString());
    }
}
