/*
 * Handler for the cancel button of the GDPR warning dialog. It refuses both data and permission
 * consent in PrivacyPolicy.
 */
package com.st.calc.dialog;

import android.view.View;

import com.st.calc.settings.PrivacyPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class DeclineCallback implements Function1<View, Unit> {

    final GdprDialog dialog;

    DeclineCallback(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(View view) {
        PrivacyPolicy.getInstance().setDataGranted(false);
        PrivacyPolicy.getInstance().setPermissionGranted(false);
        // The policy is still marked as shown after a refusal, the same as after agreeing.
        PrivacyPolicy.getInstance().markPolicyShown();
        return null;
    }
}
