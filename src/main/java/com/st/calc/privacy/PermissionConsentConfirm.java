/*
 * Confirm action for withdrawing permission consent that unselects the permission toggle, stores
 * permission as not granted and closes the dialog it was built with.
 */
package com.st.calc.privacy;

import android.view.View;

import com.st.calc.dialog.ConfirmDialog;
import com.st.calc.settings.PrivacyPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class PermissionConsentConfirm implements Function1<View, Unit> {
    final PrivacyActivity activity;
    final View view;
    final ConfirmDialog dialog;

    PermissionConsentConfirm(PrivacyActivity activity, View view, ConfirmDialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(View view) {
        return revokePermissionConsent(view);
    }

    public Unit revokePermissionConsent(View view) {
        // this.view is the toggle passed from PrivacyActivity, while the parameter is the clicked
        // dialog button.
        this.view.setSelected(false);
        PrivacyPolicy.getInstance().setPermissionGranted(false);
        dialog.dismiss();
        return null;
    }
}
