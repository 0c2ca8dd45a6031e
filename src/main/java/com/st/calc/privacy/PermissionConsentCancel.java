/*
 * Cancel action for the permission-consent dialog that closes the dialog and leaves the permission
 * setting and its toggle as they were.
 */
package com.st.calc.privacy;

import android.view.View;

import com.st.calc.dialog.ConfirmDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class PermissionConsentCancel implements Function1<View, Unit> {
    final PrivacyActivity activity;
    final ConfirmDialog dialog;

    PermissionConsentCancel(PrivacyActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(View view) {
        return dismissDialog(view);
    }

    public Unit dismissDialog(View view) {
        // Only dismisses, and PrivacyPolicy is untouched, so the toggle stays selected.
        dialog.dismiss();
        return null;
    }
}
