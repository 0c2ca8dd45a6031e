/*
 * Title bar listener for PrivacyActivity that finishes the activity on a tap of the left button
 * and ignores taps on any other item.
 */
package com.st.calc.privacy;

import com.st.calc.view.TitleBarView;

class ToolbarClickHandler implements TitleBarView.OnItemClickListener {
    final PrivacyActivity activity;

    ToolbarClickHandler(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(TitleBarView.Items sender) {
        if (sender == TitleBarView.Items.btn_l) {
            activity.finish();
        }
    }
}
