/*
 * Title bar container that moves itself below the status bar. On first attach it adds the status
 * bar height to its top margin. marginAdjusted stops a later detach and reattach from adding the
 * height a second time.
 */
package com.st.calc.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.snail.utilsdk.ActivityWindowUtil;

public class HistoryTitleView extends LinearLayout {

    boolean marginAdjusted;

    public HistoryTitleView(Context context) {
        super(context);
    }

    public HistoryTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HistoryTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!marginAdjusted) {
            // The parent must supply MarginLayoutParams, or this cast fails. For example, a 16px
            // top margin with a 24px status bar becomes 40px.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin
                    + ActivityWindowUtil.getStatusBarHeight(getContext()), layoutParams.rightMargin, layoutParams.bottomMargin);
            setLayoutParams(layoutParams);
            marginAdjusted = true;
        }
    }
}
