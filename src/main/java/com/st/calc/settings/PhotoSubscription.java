/*
 * Singleton store for the photo feature's subscription state, an abPlan value, a reminder counter
 * and a tip flag, all persisted in preferences. subscriptionState uses 1 for subscribed, 0 for
 * unset and -1 for a failed payment. The payment callbacks stamp an update time, set the state and
 * notify listeners, while setStatus writes the state silently. abPlan stays 0 until assignAbPlan
 * or a successful payment fixes it at 1 or 2.
 */
package com.st.calc.settings;

import android.app.Activity;
import android.content.Context;

import com.snail.utilsdk.Logger;
import com.st.calc.ad.ABClientBean;

public class PhotoSubscription extends BaseStore {
    private static PhotoSubscription instance;
    private long subscriptionUpdateTime;
    private int subscriptionState = 0;
    private int remindCount = -10;
    /**
     * Field initializers run after the BaseStore constructor, so prefs is already set here.
     */
    private boolean tipShown = prefs.getBoolean("tip_sp", false);
    private int abPlan;

    private PhotoSubscription() {
        this.subscriptionState = this.prefs.getInt(" key_photo_subs_state", 0);
        this.abPlan = this.prefs.getInt(" key_photo_ab_plan", 0);
        this.subscriptionUpdateTime = this.prefs.getLong(" key_subs_stat_updata_time", 0L);
    }

    public static PhotoSubscription getInstance() {
        synchronized(PhotoSubscription.class) {
            if(instance == null) {
                instance = new PhotoSubscription();
            }

            return instance;
        }
    }

    public boolean getTipShown() {
        return this.tipShown;
    }

    /**
     * Reads preferences only while the cached count equals defaultCount. addRemindCount passes
     * -10, the field's initial value, so its first call loads the stored count.
     */
    public int getRemindCount(int defaultCount) {
        if(this.remindCount == defaultCount) {
            this.remindCount = this.prefs.getInt("remind_sp", defaultCount);
        }

        return this.remindCount;
    }

    public void markTipShown() {
        if(!this.tipShown) {
            this.tipShown = true;
            this.prefs.putBoolean("tip_sp", true);
        }

    }

    /**
     * With nothing stored, the -10 default comes back, so adding 3 gives -7, which is clamped to 0
     * before saving.
     */
    public void addRemindCount(int add) {
        this.remindCount = getRemindCount(-10) + add;
        if(this.remindCount < 0) {
            this.remindCount = 0;
        }

        this.prefs.putInt("remind_sp", this.remindCount);
    }

    /**
     * The cache keeps a negative value as given while preferences get 0; for example,
     * setRemindCount(-10) makes the next getRemindCount(-10) reload 0 from storage.
     */
    public void setRemindCount(int remind) {
        this.remindCount = remind;
        int val = remind < 0?0:remind;
        this.prefs.putInt("remind_sp", val);
    }

    public boolean isSubscribed() {
        return this.subscriptionState == 1;
    }

    public boolean isSubscriptionUnset() {
        return this.subscriptionState == 0;
    }

    public boolean isPaymentFailed() {
        return this.subscriptionState == -1;
    }

    /**
     * Assigns a plan only once: a default bean or an already-set plan leaves it unchanged. A null
     * bean throws NullPointerException.
     */
    public void assignAbPlan(ABClientBean clientBean) {
        if(!clientBean.isDefault && this.abPlan == 0) {
            if(clientBean.isPlanOne()) {
                this.abPlan = 1;
                this.prefs.putInt(" key_photo_ab_plan", 1);
            } else {
                this.abPlan = 2;
                this.prefs.putInt(" key_photo_ab_plan", 2);
            }

        }
    }

    public boolean isAbPlanTwo() {
        return this.abPlan == 2;
    }

    /**
     * The activity argument is unused; BaseStore holds the listener weakly and does not call it at
     * registration.
     */
    public void registerActivityListener(Activity ctx, BaseStore.BaseStoreListener listener) {
        super.addListener(listener, false);
    }

    public void refreshStat(Context ctx, boolean fromNet) {
        // The refresh itself does nothing at present.
        if(!fromNet && Math.abs(this.subscriptionUpdateTime - System.currentTimeMillis()) > 3600000L) {
        }

    }

    public void onPaySuccess2(int code, String message) {
        Logger.log("PhotoDataManager", "onPaySuccess();类型：" + code + ",id：" + message);
        this.subscriptionUpdateTime = System.currentTimeMillis();
        this.prefs.putLong(" key_subs_stat_updata_time", this.subscriptionUpdateTime);
        this.subscriptionState = 1;
        this.prefs.putInt(" key_photo_subs_state", this.subscriptionState);
        // A successful payment forces plan 2 even if assignAbPlan had chosen 1.
        this.abPlan = 2;
        this.prefs.putInt(" key_photo_ab_plan", 2);
        super.notifyListeners();
    }

    /**
     * Settles the subscription state without a payment answer, e.g. -1 once a photo was solved.
     */
    public void setStatus(int state) {
        this.subscriptionState = state;
        this.prefs.putInt(" key_photo_subs_state", state);
    }

    public void onPayFail2(int code, String message) {
        Logger.log("PhotoDataManager", "onPayFail();类型：" + code + ",id：" + message);
        this.subscriptionUpdateTime = System.currentTimeMillis();
        this.prefs.putLong(" key_subs_stat_updata_time", this.subscriptionUpdateTime);
        this.subscriptionState = -1;
        this.prefs.putInt(" key_photo_subs_state", this.subscriptionState);
        super.notifyListeners();
    }


}
