// Stand-in for the outside utilsdk library's DeviceUtil.
package com.snail.utilsdk;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }
}
