/*
 * Equation keypad with digits, operators, brackets, equals, point, back, x, y, enter, solve and a
 * toggle key ab. Every key is a KeyView tagged in onFinishInflate, with this view as its click and
 * long-click handler. Throttled taps go to the KeyEventListener and play the key's onEffect. The
 * exception is ab, which only flips its own selected state; isAbOff and resetAb read and clear
 * that state. Long presses, ab's included, reach the listener unthrottled, and clearKey and
 * backspace swap the back key between Key.clr and Key.back.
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

public class EquationkeyboardView extends LinearLayout implements IKeyBoard {
    private KeyEventListener listener;
    private KeyView solveButton;
    /**
     * Its selected state is the flag behind isAbOff and resetAb.
     */
    private KeyView abButton;

    private KeyView backButton;
    /**
     * Created in onFinishInflate and checked on every tap, but not on long presses.
     */
    private ClickThrottle clickThrottle;

    public EquationkeyboardView(Context context) {
        super(context);
    }

    public EquationkeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EquationkeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EquationkeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must be a KeyView in the inflated layout, or bindKey fails on the cast or on
        // setKey.
        bindKey(R.id.kb_x, Key.x);
        bindKey(R.id.kb_y, Key.y);
        abButton = bindKey(R.id.kb_ab, Key.ab);
        bindKey(R.id.kb_enter, Key.enter);
        bindKey(R.id.kb_brackets_l, Key.brackets_l);
        bindKey(R.id.kb_brackets_r, Key.brackets_r);
        bindKey(R.id.kb_equal, Key.equal);
        bindKey(R.id.kb_division, Key.division);
        bindKey(R.id.kb_minus, Key.minus);
        bindKey(R.id.kb_multiply, Key.multiply);
        bindKey(R.id.kb_plus, Key.plus);
        bindKey(R.id.kb_point, Key.point);
        backButton = bindKey(R.id.kb_back, Key.back);

        bindKey(R.id.kb_0, Key.num_0);
        bindKey(R.id.kb_1, Key.num_1);
        bindKey(R.id.kb_2, Key.num_2);
        bindKey(R.id.kb_3, Key.num_3);
        bindKey(R.id.kb_4, Key.num_4);
        bindKey(R.id.kb_5, Key.num_5);
        bindKey(R.id.kb_6, Key.num_6);
        bindKey(R.id.kb_7, Key.num_7);
        bindKey(R.id.kb_8, Key.num_8);
        bindKey(R.id.kb_9, Key.num_9);
        solveButton = bindKey(R.id.kb_solve, Key.solve);

        clickThrottle = new ClickThrottle(20L);
        FontApplier.apply(AppFont.RU, this);
    }

    /**
     * Sets the key and makes this keyboard the view's click and long-click handler. It is
     * protected so subclasses can add keys the same way.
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
            if (!clickThrottle.canClick()) {
                return;
            }

            KeyView keyView = (KeyView) v;
            Key key = keyView.getKey();
            // Enter is forwarded as a click and plays its effect, then the method returns.
            if (keyView.getKey() == Key.enter) {
                listener.onKeyEvent(v, Event.click, key);
                key.onEffect();
                return;
            }
            // A tap on ab never reaches the listener: it flips isSelected, which changes isAbOff,
            // and plays the key effect. Because the listener check comes first, ab does not toggle
            // while no listener is set.
            if (keyView.getKey() == Key.ab) {
                keyView.setSelected(!keyView.isSelected());
                key.onEffect();
                return;
            }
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
            // The listener's result is returned, so true consumes the long press and suppresses
            // the click; onEffect runs either way.
            boolean pass = listener.onKeyEvent(v, Event.longClick, key);
            key.onEffect();
            return pass;
        }
        return false;
    }

    @Override
    public void clearKey() {
        // Switches the back key to Key.clr. The null check covers calls before inflation.
        if (backButton != null) {
            backButton.setKey(Key.clr);
        }
    }

    @Override
    public void backspace() {
        // Returns the back key to Key.back.
        if (backButton != null) {
            backButton.setKey(Key.back);
        }
    }

    @Override
    public void setKeyListener(KeyEventListener keyListener) {
        this.listener = keyListener;
    }

    @Override
    public boolean isClearShown() {
        // True only while the back key holds Key.clr.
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

    /**
     * Reads ab's selected state. It needs inflation first, since abButton is set only in
     * onFinishInflate and is not null-checked here.
     */
    public boolean isAbOff() {
        return !abButton.isSelected();
    }

    /**
     * Turns ab off without notifying the listener or playing an effect.
     */
    public void resetAb() {
        abButton.setSelected(false);
    }
}
