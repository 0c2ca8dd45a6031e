// Stand-in for the outside utilsdk library's DataConsent: stores the user's data consent.
package com.snail.utilsdk;

import android.content.Context;

public class DataConsent {
    public static void setGranted(Context context, Boolean granted) {
        PreferencesProvider.get(context).putBoolean("data_consent_granted", Boolean.TRUE.equals(granted));
    }
}
