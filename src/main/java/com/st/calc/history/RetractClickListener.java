/*
 * Click listener for the retract button that asks the layout to slide out.
 */
package com.st.calc.history;

import android.view.View;

class RetractClickListener implements View.OnClickListener {

    final HistoryLayout layout;

    RetractClickListener(HistoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.hide();
    }
}
