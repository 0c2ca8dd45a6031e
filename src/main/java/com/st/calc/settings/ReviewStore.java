/*
 * Remembers whether the user left a review, plus how often and when last a review request was
 * refused. Values load from preferences at construction, and each mutator saves at once without
 * notifying listeners.
 */
package com.st.calc.settings;

public class ReviewStore extends BaseStore {
    private boolean reviewed;
    private int refusedTimes;
    private long lastRefusedTime;

    public ReviewStore() {
        this.reviewed = false;
        this.load();
    }

    private void load() {
        this.reviewed = this.prefs.getBoolean("key_gp_reviews_suc", false);
        this.refusedTimes = this.prefs.getInt("key_gp_refused_times", 0);
        this.lastRefusedTime = this.prefs.getLong("key_gp_refused_last", 0L);
    }

    public boolean getReviewed() {
        return this.reviewed;
    }

    public void markReviewed() {
        this.reviewed = true;
        this.prefs.putBoolean("key_gp_reviews_suc", true);
    }

    public int getRefusedTimes() {
        return this.refusedTimes;
    }

    /**
     * Counts up and stamps the current time in milliseconds; both values are saved together.
     */
    public void recordRefusal() {
        ++this.refusedTimes;
        this.lastRefusedTime = System.currentTimeMillis();
        this.prefs.putInt("key_gp_refused_times", this.refusedTimes);
        this.prefs.putLong("key_gp_refused_last", this.lastRefusedTime);
    }

    public long getLastRefusedTime() {
        return this.lastRefusedTime;
    }
}
