/*
 * Cancel action for the data-consent dialog, invoked as a Kotlin Function1. It does nothing,
 * leaving the stored consent and the toggle unchanged.
 */
package com.st.calc.privacy;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class DataConsentCancel implements Function1<View, Unit> {
    final PrivacyActivity activity;

    DataConsentCancel(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(View view) {
        return onCancel(view);
    }

    public Unit onCancel(View view) {
        return null;
    }
}
