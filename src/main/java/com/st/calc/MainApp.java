/*
 * Stores itself and its application context in static fields for code that has no Context, and
 * sets up the density and skin helpers. It then loads the privacy state and settings on a new
 * thread. When loading ends, the main thread sets the ready flag and calls the listener, if one is
 * set.
 */
package com.st.calc;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.snail.utilsdk.DensityUtil;
import com.st.calc.settings.DataManager;
import com.st.calc.settings.PrivacyPolicy;
import com.st.skin.manager.core.SkinManager;

/**
 * The application: keeps the app context, then loads the privacy state and the settings off the
 * main thread and reports ready to the listener.
 */
public class MainApp extends Application {
    private static MainApp instance;
    private static Context appContext;
    /**
     * volatile, so threads other than the main thread read the latest value.
     */
    private volatile boolean initialized;
    private OnReadyListener callback;

    public interface OnReadyListener {
        void onReady();
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        DensityUtil.init(this);
        SkinManager.getInstance().init(this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PrivacyPolicy.preload();
            PrivacyPolicy.getInstance().checkGdprRegion(this);
            DataManager.getInstance();
            // Runs on the main looper, so the flag and callback happen in UI-thread order. A
            // listener set after this point is never called, so callers should check isInitialized
            // first.
            main.post(() -> {
                initialized = true;
                if (callback != null) {
                    callback.onReady();
                }
            });
        }).start();
    }

    public void setCallback(OnReadyListener callback) {
        this.callback = callback;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
