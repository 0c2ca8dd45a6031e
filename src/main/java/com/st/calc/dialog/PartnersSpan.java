/*
 * Clickable span over the partners link in the GDPR dialog text. A tap calls
 * PrivacyPolicy.openMopubPartnersPolicy with the dialog's context.
 */
package com.st.calc.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

import com.st.calc.settings.PrivacyPolicy;

class PartnersSpan extends ClickableSpan {

    final GdprDialog dialog;

    PartnersSpan(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        PrivacyPolicy.openMopubPartnersPolicy(dialog.getContext());
    }
}
