/*
 * Shows the BMI calculator screen. onCreate styles the title bar, registers this activity for its
 * clicks and adds a BmiCalculatorFragment to the frame_content container. A tap on the left button
 * or the title closes the activity, and a tap on the help icon opens a dialog with the BMI
 * explanation.
 */
package com.st.calc.bmi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.ActivityWindowUtil;
import com.st.calc.dialog.ConfirmDialog;
import com.st.calc.view.TitleBarView;
import com.st.skin.manager.base.SkinFragmentActivity;

public class BmiActivity extends SkinFragmentActivity implements TitleBarView.OnItemClickListener {


    TitleBarView titleBar;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ALT_FOCUSABLE_IM changes how this window interacts with the soft input method. Both
        // arguments are the same flag, so setFlags touches only that bit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.bmi_calculator_activity);
        titleBar = findViewById(R.id.action_title_view);
        ActivityWindowUtil.adjustForStatusBar(titleBar, this);
        titleBar.setStatusBarInset(false);
        titleBar.getRightButton().setVisibility(View.GONE);
        titleBar.getLeftButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_return));
        titleBar.getTitleView().setText(R.string.bmi);
        titleBar.getTitleIcon().setImageDrawable(getResources().getDrawable(R.drawable.ico_help));
        titleBar.getTitleView().setTextColor(getResources().getColor(R.color.main_top_icon_color2));
        titleBar.getTitleIcon().setVisibility(View.VISIBLE);
        titleBar.setItemClickListener(this);
        // Must be set before the showFragment call below, since switchFragment reads this field to
        // begin the transaction.
        fragmentManager = getSupportFragmentManager();
        showFragment(new BmiCalculatorFragment());
    }

    public void showFragment(Fragment fragment) {
        switchFragment(fragment, true);
    }

    /**
     * addToBackStack(null) runs only when canGoBack is false. showFragment always passes true, so
     * calls from this class skip that step before commit().
     */
    private void switchFragment(final Fragment fragment, final boolean canGoBack) {
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add() keeps any fragment already in frame_content and stacks the new one above it, so
        // repeated calls layer fragments instead of replacing them.
        fragmentTransaction.add(R.id.frame_content, fragment);
        if (!canGoBack) {
            fragmentTransaction.addToBackStack(null);
        }

        // commit() schedules the transaction to run on the main thread; it does not run at once.
        fragmentTransaction.commit();
    }

    @Override
    public void onItemSelected(TitleBarView.Items item) {
        if (item == TitleBarView.Items.btn_l || item == TitleBarView.Items.title) {
            finish();
        } else if (item == TitleBarView.Items.title_icon) {
            // The help dialog shows bmi_detail as its text and passes bmi_result_ok to
            // setCancelButton with no listener. The yes button gets resource id 0 and no listener.
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setDescription(R.string.bmi_detail);
            confirmDialog.setCancelButton(R.string.bmi_result_ok, null);
            confirmDialog.setYesButton(0, null);
            confirmDialog.show();
        }
    }
}
