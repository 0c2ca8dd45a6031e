package com.st.calc.typeface;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Sets a font on text views and on every text view inside a view group. */
public class FontApplier {
    public static void apply(AppFont font, View... views) {
        for (View view : views) {
            // Subclasses of TextView match here too. Groups are walked to any depth, and other
            // views are left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(font.getTypeface());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    apply(font, group.getChildAt(i));
                }
            }
        }
    }
}
