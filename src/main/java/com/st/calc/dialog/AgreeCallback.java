/*
 * Handler for the confirm button of the GDPR warning dialog. It grants both data and permission
 * consent in PrivacyPolicy, then marks the policy as shown.
 */
package com.st.calc.dialog;

import android.view.View;

import com.st.calc.settings.PrivacyPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class AgreeCallback implements Function1<View, Unit> {

    final GdprDialog dialog;

    AgreeCallback(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(View view) {
        // The three writes match the Yes button in GdprDialog, so both paths leave the same stored
        // state.
        PrivacyPolicy.getInstance().setDataGranted(true);
        PrivacyPolicy.getInstance().setPermissionGranted(true);
        PrivacyPolicy.getInstance().markPolicyShown();
        return null;
    }
}
