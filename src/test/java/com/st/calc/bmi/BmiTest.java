/*
 * Drives BmiActivity as a user would. It opens from MainActivity's bmi button, digits go in
 * through the on-screen keypad into whichever field has focus, and the shown BMI, category and
 * explanation dialog are then checked. Unit popups switch height to feet and inches and weight to
 * stones and pounds. Backspace clicks and long clicks edit the weight to move through the category
 * bands.
 */
package com.st.calc.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.main.MainActivity;
import com.st.calc.settings.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class BmiTest extends AppRule {
    private BmiActivity bmi;

    /**
     * Builds BmiActivity from the intent that MainActivity started, because Robolectric does not
     * launch it on its own.
     */
    private void open() {
        MainActivity main = startMain();
        main.findViewById(R.id.bmi).performClick();
        bmi = Robolectric.buildActivity(BmiActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        settle(100);
    }

    private void keys(String digits) {
        for (char c : digits.toCharArray()) {
            // A '.' maps to kb_point. Each digit is looked up by resource name as kb_ followed by
            // the digit.
            bmi.findViewById(c == '.' ? R.id.kb_point : bmi.getResources().getIdentifier("kb_" + c, "id", bmi.getPackageName())).performClick();
            settle(30);
        }
    }

    private String text(int id) {
        return ((TextView) bmi.findViewById(id)).getText().toString();
    }

    @Test
    public void heightAndWeightGiveTheBmiAndItsCategory() {
        open();
        // Height gets the first digits, as cm_edt shows below. 70 / 1.75² = 22.86, which is shown
        // as 22.9.
        keys("175");
        bmi.findViewById(R.id.kg_edt).requestFocus();
        keys("70");
        assertEquals("175", text(R.id.cm_edt));
        assertEquals("22.9", text(R.id.out_text));
        assertEquals(bmi.getString(R.string.bmi_healthy), text(R.id.healthy));
        assertEquals(View.VISIBLE, bmi.findViewById(R.id.healthy_red).getVisibility());

        bmi.findViewById(R.id.healthy).performClick();
        // Waits long enough for the category dialog to show before reading it.
        settle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(bmi.getString(R.string.bmi_healthy), ((TextView) dialog.findViewById(R.id.bmi_type)).getText().toString());
        // The healthy range for 1.75 m is BMI 18 and 25 times 1.75²: 55.125 and 76.5625 kg, shown
        // as 55.1 and 76.6.
        assertTrue(((TextView) dialog.findViewById(R.id.bmi_text)).getText().toString().contains("55.1kg~76.6kg"));
        assertTrue(DataManager.getInstance().getGeneralSettings().getBmiResultShown());
        // Once the dialog has been seen, the stored flag is set and the red marker is hidden.
        assertEquals(View.INVISIBLE, bmi.findViewById(R.id.healthy_red).getVisibility());

        // attached again, as on a page re-attach, the head keeps its top padding
        View head = bmi.findViewById(R.id.bmi_head);
        int top = head.getPaddingTop();
        reattach(head);
        assertEquals(top, head.getPaddingTop());
    }

    @Test
    public void unitPopupsConvertFeetAndStones() {
        open();
        bmi.findViewById(R.id.unit_h).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ft_in).performClick();
        bmi.findViewById(R.id.unit_w).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.st_lb).performClick();
        assertEquals(bmi.getString(R.string.bmi_ft_in), text(R.id.unit_h));
        bmi.findViewById(R.id.ft_edt).requestFocus();
        keys("5");
        bmi.findViewById(R.id.in_edt).requestFocus();
        keys("9");
        bmi.findViewById(R.id.st_edt).requestFocus();
        keys("11");
        bmi.findViewById(R.id.lb_edt).requestFocus();
        // 71.67 / 1.7526² ≈ 23.33, which is shown as 23.3.
        keys("4");
        // 5 ft 9 in = 1.7526 m, 11 st 4 lb = 71.67 kg
        assertEquals("23.3", text(R.id.out_text));
    }

    @Test
    public void categoryBandsAndBackspace() {
        open();
        // 17 kg at 100 cm gives BMI 17, which is underweight.
        keys("100");
        bmi.findViewById(R.id.kg_edt).requestFocus();
        keys("17");
        assertEquals(bmi.getString(R.string.bmi_underweight), text(R.id.healthy));
        // Deleting the 7 leaves 1 kg, and at BMI 1 no category is shown.
        bmi.findViewById(R.id.kb_back).performClick();
        assertEquals(View.INVISIBLE, bmi.findViewById(R.id.healthy).getVisibility());
        keys("8");
        // A whole result of 18 is shown without a decimal, and it falls in the healthy band.
        assertEquals("18", text(R.id.out_text));
        assertEquals(bmi.getString(R.string.bmi_healthy), text(R.id.healthy));
        bmi.findViewById(R.id.healthy).performClick();
        settle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(bmi.getString(R.string.bmi_healthy), ((TextView) dialog.findViewById(R.id.bmi_type)).getText().toString());
        assertEquals(R.drawable.ico_bmi_hea, Shadows.shadowOf(((ImageView) dialog.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        dialog.dismiss();
        // A long click on back clears the weight, so typing 31 gives BMI 31, which is obese.
        bmi.findViewById(R.id.kb_back).performLongClick();
        keys("31");
        assertEquals(bmi.getString(R.string.bmi_obese), text(R.id.healthy));
        bmi.findViewById(R.id.kb_back).performLongClick();
        // After clearing, 9 kg gives BMI 9, and again no category is shown.
        keys("9");
        assertEquals(View.INVISIBLE, bmi.findViewById(R.id.healthy).getVisibility());
    }
}
