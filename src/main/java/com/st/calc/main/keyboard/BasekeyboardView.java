/*
 * Standard calculator keypad with digits, point, four operators, percent, brackets, equals, and a
 * back key that can switch to clear. onFinishInflate tags each KeyView with its Key and makes this
 * view its click and long-click handler. Events go to the KeyEventListener, after which the key's
 * onEffect runs. Taps pass through a ClickThrottle and are dropped when it refuses them, while
 * long presses are not throttled. clearKey and backspace swap the back key between Key.clr and
 * Key.back, and isClearShown reports which one it holds.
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
import com.st.calc.util.ClickThrottle;

public class BasekeyboardView extends LinearLayout implements IKeyBoard {
    private KeyEventListener listener;
    private KeyView percentButton;
    private KeyView bracketLeftButton;
    private KeyView bracketRightButton;
    private KeyView divisionButton;
    private KeyView minusButton;
    private KeyView multiplyButton;
    private KeyView plusButton;
    private KeyView equalButton;
    private KeyView pointButton;
    /**
     * Protected so subclasses can reach it. It carries Key.back or Key.clr depending on clearKey
     * and backspace.
     */
    protected KeyView backButton;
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

    /**
     * Created in onFinishInflate, so taps are handled only after inflation.
     */
    private ClickThrottle clickThrottle;

    public BasekeyboardView(Context context) {
        super(context);
    }

    public BasekeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasekeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasekeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every id must be present in the layout as a KeyView, or the cast or setKey in bindKey
        // fails.
        percentButton = bindKey(R.id.kb_percent, Key.percent);
        bracketLeftButton = bindKey(R.id.kb_brackets_l, Key.brackets_l);
        bracketRightButton = bindKey(R.id.kb_brackets_r, Key.brackets_r);
        divisionButton = bindKey(R.id.kb_division, Key.division);
        minusButton = bindKey(R.id.kb_minus, Key.minus);
        multiplyButton = bindKey(R.id.kb_multiply, Key.multiply);
        plusButton = bindKey(R.id.kb_plus, Key.plus);
        equalButton = bindKey(R.id.kb_equal, Key.equal);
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

        // Built with 20L after all keys are bound. onClick consults it on each tap.
        clickThrottle = new ClickThrottle(20L);
        FontApplier.apply(AppFont.RU, this);
    }

    /**
     * Tags the view with its Key and routes its clicks and long clicks to this keyboard. It is
     * protected so subclasses can bind further keys.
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

        if (v instanceof KeyView) {
            // Refused taps are dropped before the listener or onEffect see them. The listener
            // check runs first, so taps made without a listener never reach the throttle.
            if (!clickThrottle.canClick()) {
                return;
            }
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
            // Returning the listener's result lets true consume the long press, so Android
            // performs no click after it. onEffect runs regardless.
            boolean pass = listener.onKeyEvent(v, Event.longClick, key);
            key.onEffect();
            return pass;
        }
        return false;
    }

    /**
     * Turns the back key into a clear key. The null check covers calls made before inflation.
     */
    @Override
    public void clearKey() {
        if (backButton != null) {
            backButton.setKey(Key.clr);
        }
    }

    /**
     * Restores the back key, undoing clearKey.
     */
    @Override
    public void backspace() {
        if (backButton != null) {
            backButton.setKey(Key.back);
        }
    }

    @Override
    public void setKeyListener(KeyEventListener listener) {
        this.listener = listener;
    }

    /**
     * True only while the back key holds Key.clr, as set by clearKey and reverted by backspace.
     */
    @Override
    public boolean isClearShown() {
        return backButton != null && backButton.getKey() == Key.clr;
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
