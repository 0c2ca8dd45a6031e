/*
 * Numeric keypad with digits, a decimal point and a back key, each a KeyView tagged with a Key in
 * onFinishInflate. Taps and long presses on any key come to this view. It forwards them as
 * Event.click or Event.longClick to the KeyEventListener set through setKeyListener, then calls
 * the key's onEffect. Nothing is forwarded until a listener is set. clearKey and backspace do
 * nothing here, so the back key is never switched to Key.clr and isClearShown is always false.
 */
package com.st.calc.main.keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cam.photo.math.calculator.free.R;

import com.st.calc.typeface.AppFont;
import com.st.calc.typeface.FontApplier;

public class BMIkeyboardView extends LinearLayout implements IKeyBoard {
    /**
     * Receives every key event. It is null until setKeyListener is called, and while it is null,
     * taps and long presses are ignored.
     */
    private KeyEventListener listener;
    private KeyView pointButton;
    private KeyView backButton;
    private KeyView num0Button;
    private KeyView num1Button;
    private KeyView num2Button;
    private KeyView num3Button;
    private KeyView num4Button;
    private KeyView num5Button;
    private KeyView num6Button;
    private KeyView num7Button;
    private KeyView num8Button;
    private KeyView num9Button;

    public BMIkeyboardView(Context context) {
        super(context);
    }

    public BMIkeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMIkeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BMIkeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist in the inflated layout and be a KeyView, or bindKey fails on the cast
        // or on setKey.
        pointButton = bindKey(R.id.kb_point, Key.point);
        backButton = bindKey(R.id.kb_back, Key.back);
        num0Button = bindKey(R.id.kb_0, Key.num_0);
        num1Button = bindKey(R.id.kb_1, Key.num_1);
        num2Button = bindKey(R.id.kb_2, Key.num_2);
        num3Button = bindKey(R.id.kb_3, Key.num_3);
        num4Button = bindKey(R.id.kb_4, Key.num_4);
        num5Button = bindKey(R.id.kb_5, Key.num_5);
        num6Button = bindKey(R.id.kb_6, Key.num_6);
        num7Button = bindKey(R.id.kb_7, Key.num_7);
        num8Button = bindKey(R.id.kb_8, Key.num_8);
        num9Button = bindKey(R.id.kb_9, Key.num_9);

        FontApplier.apply(AppFont.RU, this);
    }

    /**
     * Tags the view with its Key and makes this keyboard its click and long-click handler. It is
     * protected so subclasses can bind extra keys the same way.
     */
    protected KeyView bindKey(int id, Key key) {
        KeyView keyView = (KeyView) findViewById(id);
        keyView.setKey(key);
        keyView.setOnClickListener(this);
        keyView.setOnLongClickListener(this);
        return keyView;
    }

    @Override
    public void onClick(View v) {
        if (listener == null || v == null) {
            return;
        }

        // Taps are not throttled here. The listener runs before onEffect.
        if (v instanceof KeyView) {
            Key key = ((KeyView) v).getKey();
            listener.onKeyEvent(v, Event.click, key);
            key.onEffect();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener == null || v == null) {
            return false;
        }

        if (v instanceof KeyView) {
            Key key = ((KeyView) v).getKey();
            // The listener's answer is returned, so true consumes the long press and Android skips
            // the click for it. onEffect runs either way.
            boolean pass = listener.onKeyEvent(v, Event.longClick, key);
            key.onEffect();
            return pass;
        }
        return false;
    }

    /**
     * Left empty: this keypad has no clear state, so clearKey and backspace change nothing.
     */
    @Override
    public void clearKey() {

    }

    @Override
    public void backspace() {

    }

    @Override
    public void setKeyListener(KeyEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isClearShown() {
        return false;
    }

    @Override
    public boolean isDegMode() {
        return false;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }
}
