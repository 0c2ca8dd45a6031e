/*
 * Moves itself below the status bar by adding the status bar height to its top margin the first
 * time it is attached to a window.
 */
package com.st.calc.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.snail.utilsdk.ActivityWindowUtil;

public class ThemeTitleView extends LinearLayout {
    /**
     * Stops later attaches from adding the height again: with a 10px margin and a 24px bar, the
     * margin stays 34 rather than becoming 58.
     */
    boolean marginApplied;

    public ThemeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!marginApplied) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + ActivityWindowUtil.getStatusBarHeight(getContext()), layoutParams.rightMargin, layoutParams.bottomMargin);
            setLayoutParams(layoutParams);
            marginApplied = true;
        }
    }
}
