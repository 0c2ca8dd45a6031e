// Stand-in for the outside utilsdk library's ScreenUtils.
package com.snail.utilsdk;

import android.app.Activity;

public class ScreenUtils {
    private static int screenHeight;

    public static void init(Activity activity) {
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
