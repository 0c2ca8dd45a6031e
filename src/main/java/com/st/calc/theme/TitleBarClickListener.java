/*
 * Closes the theme settings activity when the title bar's left button is selected; any other item
 * is ignored.
 */
package com.st.calc.theme;

import com.st.calc.view.TitleBarView;

/**
 * titlebar 的按钮响应
 *
 */

class TitleBarClickListener implements TitleBarView.OnItemClickListener {

    final ThemeSettingActivity activity;

    TitleBarClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(TitleBarView.Items item) {
        if (item == TitleBarView.Items.btn_l) {
            activity.finish();
        }
    }
}
