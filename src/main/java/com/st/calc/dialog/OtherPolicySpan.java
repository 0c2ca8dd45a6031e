/*
 * Clickable span over the last link in the GDPR dialog text. A tap calls
 * PrivacyPolicy.openDocsPolicy with the dialog's context.
 */
package com.st.calc.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

import com.st.calc.settings.PrivacyPolicy;

class OtherPolicySpan extends ClickableSpan {

    final GdprDialog dialog;

    OtherPolicySpan(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        PrivacyPolicy.openDocsPolicy(dialog.getContext());
    }
}
