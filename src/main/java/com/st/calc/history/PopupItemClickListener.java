/*
 * Handles the four actions of a history row's popup for one record: copy the result, copy the
 * expression with its result, send the expression back to the calculator, or delete the record.
 * The shared popup is dismissed afterwards whichever button was pressed.
 */
package com.st.calc.history;

import android.view.View;

import cam.photo.math.calculator.free.R;

import com.st.calc.db.HistoryBean;
import com.st.calc.main.MainActivity;
import com.st.calc.util.TextFormatter;

class PopupItemClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    final HistoryBean bean;

    PopupItemClickListener(HistoryAdapter adapter, HistoryBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.copy_result) {
            TextFormatter.copyToClipboard(v.getContext(), bean.getResult());
        } else if (v.getId() == R.id.copy_all) {
            String input = bean.getInput();
            String output = bean.getResult();
            if (input == null) {
                input = "";
            }
            if (output == null) {
                output = "";
            }
            // Null parts become empty, so an input of 2+3 with a null result copies 2+3=.
            TextFormatter.copyToClipboard(v.getContext(), input + "=" + output, R.string.copied);
        } else if (v.getId() == R.id.recalculator) {
            MainActivity.showExpression(bean.getMode(), bean.getInput());
        } else if (v.getId() == R.id.delete) {
            // The record is deleted from the database, then from the adapter's list, and the list
            // is redrawn.
            HistoryController.deleteRecord(bean);
            adapter.items.remove(bean);
            adapter.notifyDataSetChanged();
        }
        adapter.popupWindow.dismiss();
    }
}
