/*
 * Shows one solver result: a MathView with the CalculateItemResult text, and an icon marking
 * complete results as right or wrong. The children are looked up once in onFinishInflate.
 * bindResult therefore works only on a view inflated from a layout that holds math_view and icon.
 * bindResult picks the text color from its two flags and the result state, then sets the text
 * last.
 */
package com.st.calc.main.equation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cam.photo.math.calculator.free.R;

import com.st.calc.solver.CalculateItemResult;
import com.st.skin.manager.core.SkinManager;

import katex.hourglass.in.mathlib.MathView;

public class CalculateItemView extends LinearLayout {
    private MathView mathView;
    private ImageView iconView;
    private boolean useDefaultColor = true;
    private boolean largeText;

    public CalculateItemView(Context context) {
        super(context);
    }

    public CalculateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalculateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CalculateItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mathView = findViewById(R.id.math_view);
        iconView = findViewById(R.id.icon);
    }

    /**
     * useDefaultColor selects the skin color, otherwise white. largeText makes the text clickable
     * at size 24. A later call with largeText false does not undo an earlier large bind.
     */
    public void bindResult(CalculateItemResult result, boolean useDefaultColor, boolean largeText) {
        this.useDefaultColor = useDefaultColor;
        this.largeText = largeText;
        if (this.useDefaultColor) {
            mathView.setTextColor(SkinManager.getInstance().getColor(R.color.equation_display_text_color));
        } else {
            mathView.setTextColor(Color.WHITE);
        }

        if (this.largeText) {
            mathView.setClickable(true);
            mathView.setTextSize(24);
        }

        // These two colors replace white only when useDefaultColor is false and largeText is true.
        // color1 is used for a valid or incomplete result, color2 for an invalid one.
        Resources resources = mathView.getContext().getResources();
        int color1 = resources.getColor(R.color.photo_result_text_color1);
        int color2 = resources.getColor(R.color.photo_result_text_color2);

        if (result.isComplete()) {
            boolean valid = result.isValid();
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(valid ? R.drawable.ico_right : R.drawable.ico_error);

            if (!this.useDefaultColor && this.largeText) {
                if (valid) {
                    mathView.setTextColor(color1);
                } else {
                    mathView.setTextColor(color2);
                }
            }
        } else {
            if (!this.useDefaultColor && this.largeText) {
                mathView.setTextColor(color1);
            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            iconView.setVisibility(INVISIBLE);
        }

        mathView.setDisplayText(result.getText());
    }
}
