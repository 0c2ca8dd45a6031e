/*
 * Singleton that tracks consent to the privacy policy and to data use, persists each flag in
 * preferences and opens policy web pages. checkGdprRegion decides once from the device locale
 * whether consent must be asked: outside the listed countries it grants everything and clears
 * gdprFlag. showPolicyIfNeeded then either shows GdprDialog or, with gdprFlag off, marks the
 * policy shown at once, which notifies every PrivacyPolicyListener. Unlike the BaseStore
 * subclasses, these listeners are held strongly until removed.
 */
package com.st.calc.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.snail.utilsdk.DataConsent;
import com.snail.utilsdk.Preferences;
import com.snail.utilsdk.PreferencesProvider;
import com.st.calc.MainApp;
import com.st.calc.dialog.GdprDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class PrivacyPolicy {
    private static PrivacyPolicy instance = null;
    private static Integer lock = 5;
    private Preferences prefs = PreferencesProvider.get(MainApp.getAppContext());
    /**
     * Upper-case two-letter country codes, filled by the static block at the end of the class.
     * checkGdprRegion compares the upper-cased locale country against them.
     */
    public static ArrayList<String> eeaCountryCodes = new ArrayList<>(28);
    private boolean policyShown;
    private boolean dataGranted;
    private boolean permissionGranted;
    private boolean gdprFlag;
    private boolean gdprUpdated;
    /**
     * Kept only in memory, so the dialog can appear again in a new process until markPolicyShown
     * has been recorded.
     */
    private boolean dialogShown;
    /**
     * Created lazily by addPolicyListener and null until then.
     */
    private ArrayList<PrivacyPolicyListener> policyListeners;

    private PrivacyPolicy() {
        this.load();
    }

    public static PrivacyPolicy getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new PrivacyPolicy();
            }

            return instance;
        }
    }

    /**
     * Forces construction so the saved flags are read now rather than at first real use.
     */
    public static void preload() {
        getInstance();
    }

    private void load() {
        this.policyShown = this.prefs.getBoolean("key_show_policy", false);
        this.dataGranted = this.prefs.getBoolean("key_grand_data", false);
        this.permissionGranted = this.prefs.getBoolean("key_grand_permission", false);
        // gdprFlag defaults to true, so consent is asked for until checkGdprRegion or setGdprFlag
        // says otherwise.
        this.gdprFlag = this.prefs.getBoolean("key_gdpr_flag", true);
        this.gdprUpdated = this.prefs.getBoolean("key_gdpr_update", false);
    }

    public boolean isPolicyShown() {
        return this.policyShown;
    }

    /**
     * Persists and notifies on every call, even when the policy was already shown, so a listener
     * may be called more than once.
     */
    public void markPolicyShown() {
        this.policyShown = true;
        this.prefs.putBoolean("key_show_policy", this.policyShown);
        if(this.policyListeners != null && !this.policyListeners.isEmpty()) {
            Iterator<PrivacyPolicyListener> iterator = this.policyListeners.iterator();

            while(iterator.hasNext()) {
                PrivacyPolicy.PrivacyPolicyListener listener = iterator.next();
                listener.onPolicyAccepted();
            }
        }

    }

    /**
     * Ignores null and any listener already present by equals.
     */
    public void addPolicyListener(PrivacyPolicy.PrivacyPolicyListener listener) {
        if(listener != null) {
            if(this.policyListeners == null) {
                this.policyListeners = new ArrayList<>();
            }

            if(!this.policyListeners.contains(listener)) {
                this.policyListeners.add(listener);
            }

        }
    }

    /**
     * Returns false when no listener was ever added.
     */
    public boolean removePolicyListener(PrivacyPolicy.PrivacyPolicyListener listener) {
        return this.policyListeners == null?false:this.policyListeners.remove(listener);
    }

    public boolean getDataGranted() {
        return this.dataGranted;
    }

    public void setDataGranted(boolean isGranted) {
        this.dataGranted = isGranted;
        this.prefs.putBoolean("key_grand_data", isGranted);
        // Also forwards the consent to the DataConsent library.
        DataConsent.setGranted(MainApp.getAppContext(), isGranted);
    }

    public boolean getPermissionGranted() {
        return this.permissionGranted;
    }

    public void setPermissionGranted(boolean isGranted) {
        this.permissionGranted = isGranted;
        this.prefs.putBoolean("key_grand_permission", isGranted);
    }

    public boolean getGdprFlag() {
        return this.gdprFlag;
    }

    public void setGdprFlag(boolean value) {
        this.gdprFlag = value;
        this.prefs.putBoolean("key_gdpr_flag", value);
    }

    /**
     * Does nothing once the policy is recorded as shown or the dialog has already been shown in
     * this process.
     */
    public void showPolicyIfNeeded(Activity activity) {
        if(!this.policyShown && !this.dialogShown) {
            if(this.gdprFlag) {
                (new GdprDialog(activity)).show();
                this.dialogShown = true;
            } else {
                this.markPolicyShown();
            }

        }
    }

    /**
     * Runs at most once unless preferences are cleared, since gdprUpdated is saved before the
     * check, and never after the policy was shown. For example, locale country "us" becomes "US",
     * is not listed, and so data, permission and a false gdprFlag are all set. "fr" becomes "FR",
     * which is listed, so gdprFlag is set to true.
     */
    public void checkGdprRegion(Context context) {
        if(!this.gdprUpdated && !this.policyShown) {
            this.gdprUpdated = true;
            this.prefs.putBoolean("key_gdpr_update", true);
            String country = context.getResources().getConfiguration().locale.getCountry();
            // An empty country cannot be placed, so it is treated like a listed one and consent is
            // asked for.
            if(!TextUtils.isEmpty(country) && !eeaCountryCodes.contains(country.toUpperCase())) {
                this.setDataGranted(true);
                this.setPermissionGranted(true);
                this.setGdprFlag(false);
            } else {
                this.setGdprFlag(true);
            }

        }
    }

    /**
     * The first two methods open the app's own policy pages; the others open third-party policy
     * pages.
     */
    public static void openPrivacyPolicy(Context context) {
        openUrl(context, "https://policy.example/privacy");
    }

    public static void openDocsPolicy(Context context) {
        openUrl(context, "https://policy.example/document");
    }

    public static void openPartnerPolicy(Context context) {
        openUrl(context, "https://policies.google.com/technologies/partner-sites");
    }

    public static void openFacebookPolicy(Context context) {
        openUrl(context, "https://www.facebook.com/about/privacy/update");
    }

    public static void openAppsFlyerPolicy(Context context) {
        openUrl(context, "https://www.appsflyer.com/privacy-policy/");
    }

    public static void openMopubPolicy(Context context) {
        openUrl(context, "https://www.mopub.com/legal/privacy/");
    }

    public static void openMopubPartnersPolicy(Context context) {
        openUrl(context, "https://www.mopub.com/legal/partners/");
    }

    public static void openMopub(Context context) {
        openUrl(context, "https://www.mopub.com");
    }

    /**
     * A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is required. If
     * no app handles the link, startActivity throws ActivityNotFoundException.
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    static {
        eeaCountryCodes.add("AT");
        eeaCountryCodes.add("BE");
        eeaCountryCodes.add("BG");
        eeaCountryCodes.add("CY");
        eeaCountryCodes.add("HR");
        eeaCountryCodes.add("CZ");
        eeaCountryCodes.add("DK");
        eeaCountryCodes.add("EE");
        eeaCountryCodes.add("FI");
        eeaCountryCodes.add("FR");
        eeaCountryCodes.add("DE");
        eeaCountryCodes.add("GR");
        eeaCountryCodes.add("HU");
        eeaCountryCodes.add("IE");
        eeaCountryCodes.add("IT");
        eeaCountryCodes.add("LV");
        eeaCountryCodes.add("LT");
        eeaCountryCodes.add("LU");
        eeaCountryCodes.add("MT");
        eeaCountryCodes.add("NL");
        eeaCountryCodes.add("PL");
        eeaCountryCodes.add("PT");
        eeaCountryCodes.add("RO");
        eeaCountryCodes.add("SK");
        eeaCountryCodes.add("SI");
        eeaCountryCodes.add("ES");
        eeaCountryCodes.add("SE");
        eeaCountryCodes.add("GB");
        eeaCountryCodes.add("IS");
        eeaCountryCodes.add("LI");
        eeaCountryCodes.add("NO");
    }

    public interface PrivacyPolicyListener {
        void onPolicyAccepted();
    }
}
