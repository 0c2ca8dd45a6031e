/*
 * Clickable span over one link in the GDPR dialog text. A tap calls PrivacyPolicy.openMopub with
 * the dialog's context.
 */
package com.st.calc.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

import com.st.calc.settings.PrivacyPolicy;

class MopubSpan extends ClickableSpan{

    final GdprDialog dialog;

    MopubSpan(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        PrivacyPolicy.openMopub(dialog.getContext());
    }
}
