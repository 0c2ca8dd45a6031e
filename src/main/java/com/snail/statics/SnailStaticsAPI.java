package com.snail.statics;

import com.st.calc.MainApp;

/**
 * Entry point of the statistics library: its configuration, read once from the manifest.
 */
public class SnailStaticsAPI {
    public static final String sTAG = "SnailStatics";
    private static SnailStaticsAPI instance;
    private StaticsConfig config;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized SnailStaticsAPI sharedInstance() {
        if (instance == null) {
            instance = new SnailStaticsAPI();
        }
        return instance;
    }

    public synchronized StaticsConfig getConfig() {
        // Built on first use from MainApp's context, so MainApp.onCreate must have run before the
        // first call.
        if (config == null) {
            config = new StaticsConfig(MainApp.getAppContext());
        }
        return config;
    }
}
