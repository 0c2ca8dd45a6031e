package com.st.calc;

import cam.photo.math.calculator.free.R;

/** The styleable arrays the custom views read. */
public class AttrIds {
    /**
     * Holds R's array itself, not a copy.
     */
    public static final int[] autoSizeText = R.styleable.AutoSizeText;

    public static final class Styleable {
        public static final int[] HaloView = R.styleable.HaloView;
    }
}
