/*
 * Writes a fixed set of app, device and network fields into a ParamSink supplied by the caller, so
 * the caller decides how each typed value is encoded. formatDate gives a single text form for
 * dates.
 */
package com.snail.statics.param;

import android.content.Context;
import android.os.Build;

import com.snail.statics.StaticsUtils;
import com.st.calc.util.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gathers the "basic" block sent with every event.
 */
public class ParamCollector {
    private final Context context;

    /**
     * There is one overload per value type, so a sink can keep numbers, booleans and dates typed.
     */
    public interface ParamSink {
        void put(String key, String value);

        void put(String key, Number value);

        void put(String key, Boolean value);

        void put(String key, Date value);
    }

    public ParamCollector(Context context) {
        this.context = context;
    }

    public void collect(ParamSink sink) {
        sink.put("pkg", context.getPackageName());
        sink.put("vcode", AppInfo.getVersionCode(context));
        sink.put("vname", AppInfo.getVersionName(context));
        sink.put("uid", AppInfo.getUid(context));
        sink.put("svn", AppInfo.getSvnVersion(context));
        sink.put("sdk", Build.VERSION.SDK_INT);
        sink.put("model", Build.MODEL);
        sink.put("lang", Locale.getDefault().toString());
        sink.put("net", StaticsUtils.isWifi(context) ? "wifi"
                : StaticsUtils.isNetworkAvailable(context) ? "mobile" : "none");
        sink.put("time", new Date());
    }

    public static String formatDate(Date date) {
        // SimpleDateFormat holds mutable state, so a new one is built on each call. The output
        // uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
