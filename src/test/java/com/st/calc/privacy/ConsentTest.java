/*
 * Tests of the consent and rating flows around the main activity. They cover the GDPR dialog shown
 * under an EEA region qualifier and its stored answer, and consent outside the EEA. They also
 * cover the permission switch and links on PrivacyActivity, the delayed RateDialog and how it
 * stops appearing, and the contact and support rows.
 */
package com.st.calc.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.dialog.GdprDialog;
import com.st.calc.main.MainActivity;
import com.st.calc.rate.RateDialog;
import com.st.calc.rate.RateManager;
import com.st.calc.settings.DataManager;
import com.st.calc.settings.PrivacyPolicy;
import com.st.calc.settings.ReviewStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class ConsentTest extends AppRule {

    @Test
    @Config(qualifiers = "nb-rNO")
    public void gdprDialogShowsOnceInTheEeaAndStoresConsent() throws Exception {
        // On the first start in the nb-rNO region, the latest dialog is a showing GdprDialog.
        MainActivity first = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GdprDialog);
        assertTrue(dialog.isShowing());
        // Refusing opens a warning; cancelling it leaves data sharing refused while the policy is
        // still recorded as shown.
        dialog.findViewById(R.id.btn_no).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.btn_cancel).performClick();
        assertFalse(PrivacyPolicy.getInstance().getDataGranted());
        assertTrue(PrivacyPolicy.getInstance().isPolicyShown());
        // To act as a fresh launch, the singletons are dropped and the shadow dialog record is
        // reset so the old dialog is not found again. The application's onCreate then runs anew,
        // so state comes back only from what was stored.
        first.finish();
        dropSingletons();
        ShadowDialog.reset();
        RuntimeEnvironment.getApplication().onCreate();
        startMain();
        // The stored shown flag keeps the dialog away on the second start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void outsideTheEeaConsentIsGrantedWithoutADialog() {
        // Under the default qualifiers no dialog appears, and consent is granted without the GDPR
        // flag.
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PrivacyPolicy.getInstance().getDataGranted());
        assertFalse(PrivacyPolicy.getInstance().getGdprFlag());
    }

    @Test
    public void privacySwitchOffAsksFirstAndLinksOpenPolicies() {
        MainActivity main = startMain();
        main.findViewById(R.id.privacy).performClick();
        // The privacy row starts PrivacyActivity, which is built here from that started intent.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        View permission = privacy.findViewById(R.id.permission_img);
        assertTrue(permission.isSelected());
        // Turning the switch off asks first: it stays selected while the confirm dialog is open
        // and turns off only on yes. Turning it back on needs no dialog.
        permission.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(permission.isSelected());
        confirm.findViewById(R.id.btn_yes).performClick();
        assertFalse(permission.isSelected());
        assertFalse(PrivacyPolicy.getInstance().getPermissionGranted());
        permission.performClick();
        assertTrue(PrivacyPolicy.getInstance().getPermissionGranted());

        // The how_own_use_data link starts a VIEW intent.
        privacy.findViewById(R.id.how_own_use_data).performClick();
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(privacy).getNextStartedActivity().getAction());
    }

    private RateDialog rateAfterACalculation(MainActivity main) {
        // The rate dialog appears after a delay that 3.2 s covers. The method returns null unless
        // a RateDialog is actually showing.
        RateManager.INSTANCE.scheduleRate(main, "enter");
        settle(3200);
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof RateDialog && d.isShowing() ? (RateDialog) d : null;
    }

    @Test
    public void rateDialogFiveStarsOpensTheStore() {
        MainActivity main = startMain();
        RateDialog rate = rateAfterACalculation(main);
        // Lowering the rating to three stars hides the rate button, and five stars show it again.
        // Pressing it opens the store page for this package and marks the app as reviewed, after
        // which no rate dialog shows.
        rate.findViewById(R.id.star5).performClick();
        rate.findViewById(R.id.star3).performClick();
        assertEquals(View.GONE, rate.findViewById(R.id.btn_rate).getVisibility());
        rate.findViewById(R.id.star5).performClick();
        rate.findViewById(R.id.btn_rate).performClick();
        Intent store = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(DataManager.getInstance().getReviewStore().getReviewed());
        assertNull(rateAfterACalculation(main));
    }

    @Test
    public void rateStopsAfterTwoRefusalsAndWhenFocusIsLost() {
        MainActivity main = startMain();
        ReviewStore reviews = DataManager.getInstance().getReviewStore();
        // Closing the dialog counts one refusal.
        rateAfterACalculation(main).findViewById(R.id.img_close).performClick();
        assertEquals(1, reviews.getRefusedTimes());
        // Losing window focus before the delay ends stops that dialog, so the latest dialog is the
        // closed one and is not showing.
        RateManager.INSTANCE.scheduleRate(main, "slide");
        main.onWindowFocusChanged(false);
        settle(3200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once the dialog has been dismissed a second time, no further dialog is shown.
        rateAfterACalculation(main).dismiss();
        assertNull(rateAfterACalculation(main));
    }

    @Test
    public void contactUsHandsAnEmailToTheChooser() {
        MainActivity main = startMain();
        // contact_us wraps a message/rfc822 mail intent in a chooser, with a subject starting with
        // Feedback_ and the app name. support_us opens the same store page as rating.
        main.findViewById(R.id.contact_us).performClick();
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback_" + main.getString(R.string.app_name)));
        main.findViewById(R.id.support_us).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }
}
