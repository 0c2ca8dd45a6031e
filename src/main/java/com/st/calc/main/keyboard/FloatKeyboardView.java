/*
 * Float-panel keypad view built on BasekeyboardView. After inflation it binds the back key to the
 * floating back icon and applies the RU font to the whole view tree. When keys are bound, the
 * equal key gets its own press gradient.
 */
package com.st.calc.main.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import cam.photo.math.calculator.free.R;

import com.st.calc.typeface.AppFont;
import com.st.calc.typeface.FontApplier;

public class FloatKeyboardView extends BasekeyboardView {
    public FloatKeyboardView(Context context) {
        super(context);
    }

    public FloatKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // backButton is bound here so it starts as back2; backspace later restores that same key.
        backButton = bindKey(R.id.kb_back, IKeyBoard.Key.back2);
        FontApplier.apply(AppFont.RU, this);
    }

    @Override protected KeyView bindKey(int viewId, IKeyBoard.Key key) {
        KeyView keyView = (KeyView) findViewById(viewId);
        keyView.setKey(key);
        keyView.setOnClickListener(this);
        keyView.setOnLongClickListener(this);
        // Only equal gets a custom gradient: its pressed effect runs from the selected to the
        // unselected equal color resource.
        if (key == IKeyBoard.Key.equal) {
            int startColor = getResources().getColor(R.color.float_key_bg_color_equ_sel);
            int endColor = getResources().getColor(R.color.float_key_bg_color_equ_unsel);
            keyView.getPressEffect().setGradientColors(startColor, endColor);
        } else {
            key.isBack();
        }
        return keyView;
    }

    @Override public void backspace() {
        if (backButton != null) {
            // Restores back2, the floating back icon, whatever key the slot showed before.
            backButton.setKey(IKeyBoard.Key.back2);
        }
    }

    @Override public boolean isCollapsible() {
        return true;
    }

}
