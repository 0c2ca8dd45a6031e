/*
 * Privacy settings screen with two consent toggles and rows that open policy pages. Each toggle's
 * selected state mirrors a flag in the PrivacyPolicy singleton. Turning a toggle on writes its
 * flag at once, while turning one off opens a ConfirmDialog whose confirm action clears the flag
 * and unselects the toggle. The data section is shown only when the GDPR flag is set, and the left
 * title bar button finishes the activity.
 */
package com.st.calc.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.ActivityWindowUtil;
import com.st.calc.dialog.ConfirmDialog;
import com.st.calc.settings.PrivacyPolicy;
import com.st.calc.view.TitleBarView;

public class PrivacyActivity extends Activity implements View.OnClickListener {

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy);

        TitleBarView toolbar = findViewById(R.id.action_title_view);
        ActivityWindowUtil.adjustForStatusBar(toolbar, this);
        toolbar.setStatusBarInset(false);

        // Only the left button is used, as a back arrow handled by ToolbarClickHandler.
        toolbar.getRightButton().setVisibility(View.GONE);
        toolbar.getLeftButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_return));

        toolbar.getTitleView().setText(R.string.privacy_policy);
        toolbar.getTitleView().setTextColor(getResources().getColor(R.color.main_top_icon_color2));

        toolbar.setItemClickListener(new ToolbarClickHandler(this));
        initDataViews();
    }

    private void initDataViews() {
        // The GDPR flag is read only in onCreate, so a later change does not affect visibility
        // until the activity is created again.
        findViewById(R.id.data_parent).setVisibility(PrivacyPolicy.getInstance().getGdprFlag() ? View.VISIBLE : View.GONE);
        findViewById(R.id.data_title_tv).setVisibility(PrivacyPolicy.getInstance().getGdprFlag() ? View.VISIBLE : View.GONE);
        findViewById(R.id.data_title_line).setVisibility(PrivacyPolicy.getInstance().getGdprFlag() ? View.VISIBLE : View.GONE);
        // Each toggle's selected state is restored from the stored consent, and onClick reads
        // isSelected to choose between granting and asking to revoke.
        findViewById(R.id.data_img).setOnClickListener(this);
        findViewById(R.id.data_img).setSelected(PrivacyPolicy.getInstance().getDataGranted());
        findViewById(R.id.permission_img).setOnClickListener(this);
        findViewById(R.id.permission_img).setSelected(PrivacyPolicy.getInstance().getPermissionGranted());
        // All five policy rows route to onClick, which opens the matching page through a static
        // PrivacyPolicy helper.
        findViewById(R.id.how_own_use_data).setOnClickListener(this);
        findViewById(R.id.how_google_use_data).setOnClickListener(this);
        findViewById(R.id.how_facebook_use_data).setOnClickListener(this);
        findViewById(R.id.how_mopub_use_data).setOnClickListener(this);
        findViewById(R.id.how_af_use_data).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any id not listed here match no case and are ignored.
        switch (v.getId()) {
            case R.id.data_img: {
                // Selected means consent is granted, so a tap asks before revoking: the yes action
                // clears it, and the cancel action leaves it as is.
                if (v.isSelected()) {
                    ConfirmDialog alertDialog = new ConfirmDialog(this, R.layout.layout_dialog_gdpr_tip);
                    alertDialog.setDescription(R.string.gdpr_data_tip);
                    alertDialog.setYesButton(R.string.gdpr_sure, new DataConsentConfirm(this, v));
                    alertDialog.setCancelButton(R.string.gdpr_cancel, new DataConsentCancel(this));
                    alertDialog.show();
                } else {
                    PrivacyPolicy.getInstance().setDataGranted(true);
                    v.setSelected(true);
                }
            }
            break;
            case R.id.permission_img: {
                if (v.isSelected()) {
                    ConfirmDialog alertDialog = new ConfirmDialog(this, R.layout.layout_dialog_gdpr_tip);
                    alertDialog.setDescription(R.string.gdpr_pemissino_tip);
                    // Both actions here receive the dialog, so each can dismiss it.
                    alertDialog.setYesButton(R.string.gdpr_sure, new PermissionConsentConfirm(this, v, alertDialog));
                    alertDialog.setCancelButton(R.string.gdpr_cancel, new PermissionConsentCancel(this, alertDialog));
                    alertDialog.show();
                } else {
                    PrivacyPolicy.getInstance().setPermissionGranted(true);
                    v.setSelected(true);
                }
            }
                break;
            // The policy rows differ only in which PrivacyPolicy helper they call, each given this
            // activity.
            case R.id.how_own_use_data: {
                PrivacyPolicy.openPrivacyPolicy(this);
            }
            break;
            case R.id.how_google_use_data: {
                PrivacyPolicy.openPartnerPolicy(this);
            }
            break;
            case R.id.how_facebook_use_data: {
                PrivacyPolicy.openFacebookPolicy(this);
            }
            break;
            case R.id.how_mopub_use_data: {
                PrivacyPolicy.openMopubPolicy(this);
            }
            break;
            case R.id.how_af_use_data: {
                PrivacyPolicy.openAppsFlyerPolicy(this);
            }
            break;
        }
    }
}
