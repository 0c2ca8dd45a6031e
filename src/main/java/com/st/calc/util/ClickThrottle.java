package com.st.calc.util;

import android.os.SystemClock;

/** Lets a click through only when the interval has passed since the last one let through. */
public class ClickThrottle {
    private final long intervalMs;
    /**
     * -1 means no click has passed yet, so the first call always passes.
     */
    private long last = -1;

    public ClickThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean canClick() {
        long now = SystemClock.uptimeMillis();
        // A click exactly intervalMs later passes. Rejected clicks do not move the window on.
        if (last >= 0 && now - last < intervalMs) {
            return false;
        }
        last = now;
        return true;
    }
}
