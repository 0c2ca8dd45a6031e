// Stand-in for the outside utilsdk library's SystemBarUtil: system-UI flags on the decor view.
package com.snail.utilsdk;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class SystemBarUtil {
    private static final int HIDE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void hideSystemBars(Window window) {
        if (window != null) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE);
        }
    }

    public static void setSystemBarVisible(Activity activity, boolean visible) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(visible ? flags & ~HIDE : flags | HIDE);
    }

    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(light ? flags | flag : flags & ~flag);
    }
}
