/*
 * Kotlin callback for the clear-all dialog's yes button: it clears the layout's history and
 * returns null as the Unit result.
 */
package com.st.calc.history;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class ClearHistoryAction implements Function1<View, Unit> {

    final HistoryLayout layout;

    ClearHistoryAction(HistoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public Unit invoke(View v) {
        layout.clearHistory();
        return null;
    }
}
