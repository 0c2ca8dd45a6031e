/*
 * Shows the theme selection screen and sets up its title bar once the layout is inflated. The
 * right button is hidden and the left button gets a return icon; through TitleBarClickListener,
 * the left button closes the screen. The title shows the theme string in its own color.
 */
package com.st.calc.theme;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.ActivityWindowUtil;
import com.st.calc.view.TitleBarView;

/**
 * <pre>
 * 皮肤选择
 * </pre>
 *
 */

public class ThemeSettingActivity extends Activity {
    TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_setting);

        titleBar = findViewById(R.id.action_title_view);
        ActivityWindowUtil.adjustForStatusBar(titleBar, this);
        titleBar.setStatusBarInset(false);
        titleBar.getRightButton().setVisibility(View.GONE);
        titleBar.getLeftButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_return));
        titleBar.getTitleView().setText(R.string.theme);
        titleBar.getTitleView().setTextColor(getResources().getColor(R.color.main_top_icon_color2));
        titleBar.setItemClickListener(new TitleBarClickListener(this));
    }

}
