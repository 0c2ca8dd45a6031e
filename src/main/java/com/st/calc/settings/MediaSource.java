/*
 * Keeps install attribution data: a media source and campaign, two paid-user flags, the
 * abRequested flag, the installer reported by AppInfo and a source resolved on a background
 * thread. loadState runs from the constructor; it starts the background lookup first and then
 * reads the persisted values, with strings defaulting to empty. Setters and mark methods persist
 * immediately but never notify listeners.
 */
package com.st.calc.settings;

import android.content.Context;
import android.text.TextUtils;

import com.st.calc.MainApp;
import com.st.calc.util.AppInfo;

public class MediaSource extends BaseStore {
    private String mediaSource = null;
    private String campaign = null;
    private boolean buyUser = false;
    private String installInfo = null;
    private boolean secondBuyUser = false;
    private boolean abRequested = false;

    public MediaSource() {
        this.loadState();
    }

    private void loadState() {
        this.fetchSource(MainApp.getAppContext());
        this.mediaSource = this.prefs.getString("key_meida_source", "");
        this.campaign = this.prefs.getString("key_meida_campaign", "");
        this.buyUser = this.prefs.getBoolean("key_buyuser_flag", false);
        // installInfo is not stored; it is read from AppInfo on each construction.
        this.installInfo = AppInfo.getInstallSource(MainApp.getAppContext());
        this.secondBuyUser = this.prefs.getBoolean("key_second_buyuser", false);
        this.abRequested = this.prefs.getBoolean("key_req_ab", false);
    }

    public String getInstallInfo() {
        return this.installInfo;
    }

    public void setMediaSource(String source) {
        this.mediaSource = source;
        this.prefs.putString("key_meida_source", source);
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
        this.prefs.putString("key_meida_campaign", campaign);
    }

    public void setBuyUser(boolean paid) {
        this.buyUser = paid;
        this.prefs.putBoolean("key_buyuser_flag", paid);
    }

    public String getMediaSource() {
        return this.mediaSource;
    }

    public String getCampaign() {
        return this.campaign;
    }

    public boolean isBuyUser() {
        return this.buyUser;
    }

    /**
     * Returns null until the thread started by fetchSource has finished, then the resolved source
     * or an empty string.
     */
    public String getFetchedSource() {
        return this.fetchedSource;
    }

    public void markSecondBuyUser() {
        this.secondBuyUser = true;
        this.prefs.putBoolean("key_second_buyuser", true);
    }

    public boolean isAbRequested() {
        return this.abRequested;
    }

    public void markAbRequested() {
        this.abRequested = true;
        this.prefs.putBoolean("key_req_ab", true);
    }

    public boolean isSecondBuyUser() {
        return this.secondBuyUser;
    }

    /**
     * setBuyUser can clear buyUser, but no method here clears secondBuyUser, so once it is marked
     * this stays true.
     */
    public boolean isPaidUser() {
        return this.secondBuyUser || this.buyUser;
    }

    String fetchedSource;

    /**
     * fetchedSource is still null during construction, so a thread is started then. The thread
     * turns a null or empty result into an empty string.
     */
    private void fetchSource(final Context context) {
        if(TextUtils.isEmpty(fetchedSource)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchedSource = resolveSource(context);
                    if(TextUtils.isEmpty(fetchedSource)) {
                        fetchedSource = "";
                    }
                }
            }).start();
        }
    }

    private String resolveSource(Context context) {
        return null;
    }
}
