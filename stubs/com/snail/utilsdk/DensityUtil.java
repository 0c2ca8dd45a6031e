// Stand-in for the outside utilsdk library's DensityUtil: dp to px with the display density.
package com.snail.utilsdk;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density);
    }
}
