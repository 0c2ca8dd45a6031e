/*
 * Displays a ResultGroup's describe() text in a MathView found in onFinishInflate, with a color
 * chosen by bindData's two flags. bindData works only after inflation from a layout that holds
 * math_view. A null group shows empty text.
 */
package com.st.calc.main.equation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.Logger;
import com.st.calc.solver.ResultGroup;
import com.st.skin.manager.core.SkinManager;

import katex.hourglass.in.mathlib.MathView;

public class EquationItemView extends LinearLayout {
    /**
     * This field is package-private, so other classes in this package can reach the MathView
     * directly.
     */
    MathView mathView;
    private boolean defaultColor = true;
    private boolean largeText;

    public EquationItemView(Context context) {
        super(context);
    }

    public EquationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EquationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EquationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mathView = findViewById(R.id.math_view);
    }

    /**
     * defaultColor uses the skin color. Otherwise, largeText picks photo_result_text_color1 and
     * small text is white. largeText true also makes the text clickable at size 24, and a later
     * call with false leaves that in place.
     */
    public void bindData(ResultGroup resultGroup, boolean defaultColor, boolean largeText) {
        Logger.log("EquationItemView", "bindData");
        this.defaultColor = defaultColor;
        this.largeText = largeText;
        if (this.defaultColor) {
            mathView.setTextColor(SkinManager.getInstance().getColor(R.color.equation_display_text_color));
        } else {
            if (this.largeText) {
                mathView.setTextColor(mathView.getResources().getColor(R.color.photo_result_text_color1));
            } else {
                mathView.setTextColor(Color.WHITE);
            }

        }

        if (this.largeText) {
            mathView.setClickable(true);
            mathView.setTextSize(24);
        }

        mathView.setDisplayText(resultGroup == null ? "" : resultGroup.describe());
    }
}
