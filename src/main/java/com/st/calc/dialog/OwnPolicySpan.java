/*
 * Clickable span over the app's own policy link in the GDPR dialog. A tap calls
 * PrivacyPolicy.openPrivacyPolicy with the dialog's context.
 */
package com.st.calc.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

import com.st.calc.settings.PrivacyPolicy;

class OwnPolicySpan extends ClickableSpan {

    final GdprDialog dialog;

    OwnPolicySpan(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        PrivacyPolicy.openPrivacyPolicy(dialog.getContext());
    }
}
