/*
 * Builds a full-screen consent dialog. Its policy text is one formatted string with five
 * underlined, colored links, and each link opens a policy page through a span class from this
 * package. Yes grants data and permission consent in PrivacyPolicy and marks the policy shown. No
 * opens a ConfirmDialog warning whose buttons apply either the same grant or a refusal through
 * AgreeCallback and DeclineCallback. Back presses on this dialog are swallowed so it needs an
 * answer.
 */
package com.st.calc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.settings.PrivacyPolicy;

public class GdprDialog extends Dialog implements View.OnClickListener {

    private ViewGroup rootView;
    private TextView policyView;
    private Activity activity;

    public GdprDialog(Activity context) {
        // The content is set before the window is stretched to match its parent, and views are
        // looked up only after the layout is inflated.
        super(context, R.style.TransparentDialog);
        this.activity = context;
        setContentView(R.layout.layout_dialog_gdpr);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
    }

    @Override
    public void show() {
        // When the host activity is finishing, the call is dropped rather than attaching a dialog
        // to a window that is going away.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        policyView = findViewById(R.id.policy_tv);

        String policy_date = getContext().getString(R.string.gdpr_policy_date);
        String own_policy = getContext().getString(R.string.gdpr_own_policy);
        String mopub = getContext().getString(R.string.gdpr_mopub);
        String partners = getContext().getString(R.string.gdpr_partners);
        String mopub_policy = getContext().getString(R.string.gdpr_mopub_policy);
        String other_policy = getContext().getString(R.string.gdpr_other_policy);

        int underlineColor = getContext().getResources().getColor(R.color.gdpr_privacy_text_link_color);

        // gdpr_policy_date is the format pattern, and the five link texts fill its placeholders in
        // this order.
        String content = String.format(policy_date, own_policy, mopub, partners, mopub_policy, other_policy);
        SpannableString span = new SpannableString(content);

        // Each link text is searched for in the formatted result, so it must appear there word for
        // word.
        applySpan(span, own_policy, underlineColor, new OwnPolicySpan(this));
        applySpan(span, mopub, underlineColor, new MopubSpan(this));
        applySpan(span, partners, underlineColor, new PartnersSpan(this));
        applySpan(span, mopub_policy, underlineColor, new MopubPolicySpan(this));
        applySpan(span, other_policy, underlineColor, new OtherPolicySpan(this));

        policyView.setText(span);
        // LinkMovementMethod makes the TextView pass taps to the ClickableSpan objects; without it
        // the links open nothing.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    private void applySpan(SpannableString span, String topic, int color, Object clickSpan) {
        // Uses the first occurrence of the topic. If one link text also appears earlier in the
        // sentence, the span lands on that earlier spot.
        int startIndex = span.toString().indexOf(topic);
        int endIndex = startIndex + topic.length();

        UnderlineSpan underlineSpan = new UnderlineSpan();
        span.setSpan(underlineSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(clickSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        span.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes: {
                // Dismisses first, then stores full consent and the shown mark.
                dismiss();
                PrivacyPolicy.getInstance().setDataGranted(true);
                PrivacyPolicy.getInstance().setPermissionGranted(true);
                PrivacyPolicy.getInstance().markPolicyShown();
            }
            break;
            case R.id.btn_no: {
                // No consent is written here; the warning dialog's callbacks record the final
                // choice.
                showWarningDialog();
                dismiss();
            }
            break;
        }
    }

    private void showWarningDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.layout_dialog_gdpr_waring);
        // Locks back press and outside touches for the warning, leaving its buttons as the way to
        // answer.
        dialog.lockBackPress();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setYesButton(R.string.gdpr_sure, new AgreeCallback(this));
        dialog.setCancelButton(R.string.gdpr_cancel, new DeclineCallback(this));
        dialog.show();
    }

    /**
     * Left empty so the back key does not close this dialog without an answer.
     */
    @Override
    public void onBackPressed() {

    }
}
