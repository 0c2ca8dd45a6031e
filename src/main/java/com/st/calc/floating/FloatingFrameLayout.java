/*
 * A frame layout that shows its root_view child only in portrait and hides it with GONE in any
 * other orientation, rechecked on each configuration change. The child is looked up once, after
 * inflation.
 */
package com.st.calc.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cam.photo.math.calculator.free.R;

public class FloatingFrameLayout extends FrameLayout {

    private View rootView;

    public FloatingFrameLayout(Context context) {
        super(context);
    }

    public FloatingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootView    = findViewById(R.id.root_view);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // GONE also frees the layout space the child took.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setVisibility(View.VISIBLE);
        }else {
            rootView.setVisibility(View.GONE);
        }
    }
}
