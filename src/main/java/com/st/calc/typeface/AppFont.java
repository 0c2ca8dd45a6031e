/*
 * Each constant names a font family and creates its Typeface on the first request, then reuses it.
 */
package com.st.calc.typeface;

import android.graphics.Typeface;

/** The app's fonts. */
public enum AppFont {
    RU("sans-serif-light");

    private final String family;
    private Typeface typeface;

    AppFont(String family) {
        this.family = family;
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create(family, Typeface.NORMAL);
        }
        return typeface;
    }
}
