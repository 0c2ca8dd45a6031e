/*
 * Sends a tap on a row's input or output text to the row's clickable area, so it opens the same
 * popup as tapping the row.
 */
package com.st.calc.history;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {

    final HistoryAdapter.ItemViewHolder holder;
    final HistoryAdapter adapter;

    ItemClickForwarder(HistoryAdapter.ItemViewHolder holder, HistoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.clickableArea.performClick();
    }
}
