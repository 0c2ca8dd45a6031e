/*
 * Confirm action for withdrawing data consent, which unselects the data toggle captured at
 * construction and stores data consent as not granted.
 */
package com.st.calc.privacy;

import android.view.View;

import com.st.calc.settings.PrivacyPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class DataConsentConfirm implements Function1<View, Unit> {
    final PrivacyActivity activity;
    final View view;

    DataConsentConfirm(PrivacyActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public Unit invoke(View view) {
        return revokeDataConsent(view);
    }

    public Unit revokeDataConsent(View view) {
        // Uses the stored toggle, not the dialog button passed in as the parameter.
        this.view.setSelected(false);
        PrivacyPolicy.getInstance().setDataGranted(false);
        return null;
    }
}
