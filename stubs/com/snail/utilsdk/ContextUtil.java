// Stand-in for the outside utilsdk library's ContextUtil: keeps the application context.
package com.snail.utilsdk;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
