/*
 * Loads the application's manifest meta-data once, in the constructor, and answers each upload
 * setting from that bundle. Numeric keys fall back to fixed defaults, and string keys give null
 * when absent. It also keeps one ParamCollector, built from the same context, for callers to
 * share.
 */
package com.snail.statics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.snail.statics.param.ParamCollector;

/**
 * Upload settings from the application's meta-data (snail_statics_*).
 */
public class StaticsConfig {
    private final Bundle meta;
    private final ParamCollector paramCollector;

    StaticsConfig(Context context) {
        Bundle data = null;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // An empty bundle replaces a failed lookup or absent meta-data, so every getter returns
        // its default instead of throwing.
        meta = data != null ? data : new Bundle();
        paramCollector = new ParamCollector(context);
    }

    public String getUploadProcessName() {
        return meta.getString("snail_statics_upDBDataProcessName");
    }

    public int getUploadBatchSize() {
        return meta.getInt("snail_statics_upBatchSize", 50);
    }

    public long getWifiFlushDelay() {
        // The value is stored as an int and widened to long on return.
        return meta.getInt("snail_statics_wifiFlushDelay", 12000);
    }

    public long getMobileFlushDelay() {
        return meta.getInt("snail_statics_mobileFlushDelay", 3000);
    }

    public int getFlushThreshold() {
        return meta.getInt("snail_statics_flushThreshold", 30);
    }

    public ParamCollector getParamCollector() {
        return paramCollector;
    }

    public String getUploadUrl() {
        return meta.getString("snail_statics_upUrl");
    }
}
