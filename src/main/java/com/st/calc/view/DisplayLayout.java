/*
 * Holds the calculator display: an input EditText, an OutTextSwitcher for results and a debug text
 * view, all found once inflation finishes, so every other method relies on inflation having run.
 * Callers reach the output through methods that pass text, colors, sizes and a click listener on
 * to the switcher, and can push the content below the status and title bars. Touches pass through
 * here before the children. A vertical move of more than 50 pixels from down to up is consumed,
 * and an upward one also hides the history layout.
 */
package com.st.calc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.Logger;
import com.snail.utilsdk.ActivityWindowUtil;
import com.st.calc.history.HistoryController;
import com.st.skin.manager.core.SkinManager;

public class DisplayLayout extends LinearLayout{

    private TextView testText;

    private EditText inputText;
    private OutTextSwitcher outputText;

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private boolean expanded;

    public DisplayLayout(Context context) {
        super(context);
    }

    public DisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputText = findViewById(R.id.in_text);
        outputText = findViewById(R.id.out_text);
        testText = findViewById(R.id.test_text);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because it returns
        // pixels; the minimum size comes first, then the maximum.
        outputText.setLabelTextSize(0, getResources().getDimension(R.dimen.out_text_size_min), 0, getResources().getDimension(R.dimen.out_text_size));
        outputText.setLabelTextColor(SkinManager.getInstance().getColor(R.color.calc_display_text_out));
        // Pixel units are explicit because getDimension has already scaled the value; the default
        // sp unit would scale it again.
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.in_text_size));
    }

    /**
     * Adds to the current top padding, so each call shifts the content down by both heights again.
     */
    public void adjustPaddingForStatusBar() {
        int statusBarHeight = ActivityWindowUtil.getStatusBarHeight(getContext());
        int titleBarHeight = (int)getResources().getDimension(R.dimen.titleBar_h);
        // The status bar and title bar heights are added to the top padding; the other sides keep
        // theirs.
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight + titleBarHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setOutputClickListener(View.OnClickListener listener) {
        outputText.setOnClickListener(listener);
    }

    public CharSequence getOutputText() {
        return outputText.getCurrentText();
    }

    public EditText getInputText() {
        return inputText;
    }

    public void setOutputCurrentText(String text) {
        outputText.setCurrentText(text);
    }

    public void setOutputText(String text) {
        outputText.setText(text);
    }

    /**
     * The text is stored only when debug logging is on; the view is left GONE in both cases.
     */
    public void showTestText(String text) {
        if (Logger.isDebugEnabled()) {
            testText.setText(text);
            testText.setVisibility(GONE);
        } else {
            testText.setVisibility(GONE);
        }

    }

    public void setTextColors(int inColor, int outColor) {
        inputText.setTextColor(inColor);
        outputText.setLabelTextColor(outColor);
        testText.setTextColor(inColor);
    }

    public void setOutputTextSize(int outSizeUnit, float size, int maxOutSizeUnit, float maxSize) {
        outputText.setLabelTextSize(outSizeUnit, size, maxOutSizeUnit, maxSize);
    }

    /**
     * Raw screen coordinates of the last down and up, kept between events so that an up can be
     * compared with its down.
     */
    final float[] downPoint = new float[2];

    final float[] upPoint = new float[2];
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint[0] = ev.getRawX();
                downPoint[1] = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upPoint[0] = ev.getRawX();
                upPoint[1] = ev.getRawY();
                // For example, down at y 300 and up at y 380 is an 80 pixel drag down. That up is
                // consumed, so the children never see it and no click fires. An up at y 330 moves
                // only 30 pixels and passes through.
                if (upPoint[1] - downPoint[1] > 0 && Math.abs(upPoint[1] - downPoint[1]) > 50) { // drag down
                    return true;
                }
                if (upPoint[1] - downPoint[1] < 0 && Math.abs(upPoint[1] - downPoint[1]) > 50) { // drag up
                    HistoryController.getInstance().hideLayout();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
