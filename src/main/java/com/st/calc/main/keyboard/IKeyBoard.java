/*
 * Defines the keypad contract and the Key catalog that the keypad views share. A Key carries shown
 * text (keyText), a separate outText, or an image or string resource id. KeyItemView renders those
 * fields, keypads forward Key values with an Event to a KeyEventListener, and Key.onEffect plays
 * sound and vibration. Views find a key's button through the view tag, which KeyItemView always
 * sets to its key.
 */
package com.st.calc.main.keyboard;

import android.view.View;
import android.view.ViewGroup;

import cam.photo.math.calculator.free.R;

import com.st.calc.MainApp;
import com.st.calc.main.keyboard.feedback.KeyFeedback;
import com.st.calc.main.keyboard.feedback.SoundVibrateFeedback;
import com.st.calc.util.TextFormatter;

public interface IKeyBoard extends View.OnClickListener, View.OnLongClickListener {

    /**
     * Picks which resource field the third Key constructor fills.
     */
    enum ResType {
        Drawable, String;

        boolean isDrawable() {
            return this == Drawable;
        }

        boolean isString() {
            return this == String;
        }
    }

    /**
     * Tells a KeyEventListener whether a key was tapped or held.
     */
    enum Event {
        click, longClick;

        public boolean isClick() {
            return this == click;
        }

        public boolean isLongClick() {
            return this == longClick;
        }
    }

    /**
     * Keys are compared by identity across the keypads; for example, Key.open, Key.deg and Key.rad
     * drive the panel and angle-mode logic in ScienceKeyBoardView.
     */
    enum Key {
        // 基础
        percent(TextFormatter.charsToString(new char[]{})),
        brackets_l(TextFormatter.charsToString(new char[]{})),
        brackets_r(TextFormatter.charsToString(new char[]{})),
        division(TextFormatter.charsToString(new char[]{})),
        minus(TextFormatter.charsToString(new char[]{})),
        multiply(TextFormatter.charsToString(new char[]{})),
        plus(TextFormatter.charsToString(new char[]{})),
        equal(TextFormatter.charsToString(new char[]{})),
        point(TextFormatter.charsToString(new char[]{}), TextFormatter.charsToString(new char[]{})),
        /**
         * keyText and outText can differ: this key shows "0.5" while its outText is ".5".
         */
        zero_five("0.5", ".5"),
        /**
         * Resource keys get empty keyText and outText, so KeyItemView shows only the image.
         */
        back(ResType.Drawable, R.drawable.ic_ico_keyboard_eliminate),
        back2(ResType.Drawable, R.drawable.ic_ico_keyboard_eliminate_floating),
        clr("", ""),

        // 数字
        num_0("0"),
        num_1("1"),
        num_2("2"),
        num_3("3"),
        num_4("4"),
        num_5("5"),
        num_6("6"),
        num_7("7"),
        num_8("8"),
        num_9("9"),

        // 科学
        log("log", "log" + TextFormatter.charsToString(new char[]{})),
        x2("", TextFormatter.charsToString(new char[]{})),
        xn("", TextFormatter.charsToString(new char[]{})),
        gen(TextFormatter.charsToString(new char[]{})),
        un(TextFormatter.charsToString(new char[]{}), TextFormatter.charsToString(new char[]{})),
        rad("", ""),
        deg(""),
        sin("sin", "sin" + TextFormatter.charsToString(new char[]{})),
        cos("cos", "cos" + TextFormatter.charsToString(new char[]{})),
        tan("tan", "tan" + TextFormatter.charsToString(new char[]{})),
        // 打开科学面板
        open(ResType.Drawable, R.drawable.science_keyitem_open_selector),

        asin("asin", "asin" + TextFormatter.charsToString(new char[]{})),
        acos("acos", "acos" + TextFormatter.charsToString(new char[]{})),
        atan("atan", "atan" + TextFormatter.charsToString(new char[]{})),
        ln("", "" + TextFormatter.charsToString(new char[]{})),
        lg("", "" + TextFormatter.charsToString(new char[]{})),
        x3("", TextFormatter.charsToString(new char[]{})),
        x_1("", TextFormatter.charsToString(new char[]{})),
        gen3(""),
        pi(TextFormatter.charsToString(new char[]{})),
        e(TextFormatter.charsToString(new char[]{})),
        x(TextFormatter.charsToString(new char[]{})),
        y(TextFormatter.charsToString(new char[]{})),
        ab(ResType.Drawable, R.drawable.equation_keyitem_ab_selector),
        enter(ResType.Drawable, R.drawable.ico_newline),

        solve(ResType.String, R.string.solve)
        , loading(ResType.Drawable, R.drawable.ico_solve_loading)
        ;

        /**
         * drawableId and textId stay 0 unless the resource constructor sets them, and
         * hasDrawableRes and hasStringRes treat 0 as absent.
         */
        public int drawableId;
        public String keyText;
        public String outText;
        public int textId;

        Key(String keyText, String outText) {
            this.keyText = keyText;
            this.outText = outText;
        }

        Key(String text) {
            // Single-text keys show and output the same value; for example, num_7 uses "7" for
            // both.
            this.keyText = this.outText = text;
        }

        /**
         * Only the field named by resType is set; the other id stays 0, so a Drawable key never
         * reports a string resource.
         */
        Key(ResType resType, int res) {
            if (resType.isDrawable()) {
                this.drawableId = res;
                this.keyText = "";
                this.outText = "";
            } else if (resType.isString()) {
                this.textId = res;
                this.keyText = "";
                this.outText = "";
            }
        }

        boolean hasDrawableRes() {
            return drawableId != 0;
        }

        boolean hasStringRes() {
            return textId != 0;
        }

        /**
         * back is bound by the science keypad and back2 by the floating one; both count as back.
         */
        public boolean isBack() {
            return (this == back || this == back2);
        }

        public void onEffect() {
            // Uses the app-wide feedback instance from the application context; the overload below
            // lets callers supply their own KeyFeedback.
            SoundVibrateFeedback feedback =
                    SoundVibrateFeedback.getInstance(MainApp.getAppContext());
            feedback.playSound(this);
            feedback.vibrate(this);
        }

        public void onEffect(KeyFeedback feedback) {
            feedback.playSound(this);
            feedback.vibrate(this);
        }

        public KeyItemView getKeyItemView(IKeyBoard parent) {
            if (parent instanceof ViewGroup) {
                // Works because KeyItemView.setTag always stores its Key. Returns null when the
                // parent is not a ViewGroup, no view carries the tag, or the match is not a
                // KeyItemView.
                View view = ((ViewGroup) parent).findViewWithTag(this);
                if (view instanceof KeyItemView) {
                    return ((KeyItemView) view);
                }
            }
            return null;
        }
    }

    void setKeyListener(KeyEventListener keyListener);

    /**
     * In ScienceKeyBoardView, clearKey and backspace swap the back slot between clr and back, and
     * isClearShown reports which one is showing.
     */
    void clearKey();

    void backspace();

    boolean isClearShown();

    boolean isDegMode();

    boolean isCollapsible();
}
