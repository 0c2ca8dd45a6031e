/*
 * Exercises the floating calculator from MainActivity. The overlay permission is granted or
 * withheld through ShadowSettings. The floating icon is tapped with synthetic touch events, and
 * the panel's state is read through the static isShowing and isVisible checks. The tests cover a
 * calculation, its history record, copying the result, returning to the app, toggling with and
 * without permission, and the icon coming back on start when the setting is on.
 */
package com.st.calc.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.db.HistoryBean;
import com.st.calc.db.HistoryDatabase;
import com.st.calc.main.MainActivity;
import com.st.calc.settings.DataManager;
import com.st.calc.view.DisplayLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

public class FloatingTest extends AppRule {

    /**
     * Reads the private singleton through reflection. A down and then an up 50 ms later, one pixel
     * away, count as a tap on the icon view. The settle gives the panel time to open.
     */
    private void tapIcon() throws Exception {
        long t = SystemClock.uptimeMillis();
        java.lang.reflect.Field f = FloatingIcon.class.getDeclaredField("instance");
        f.setAccessible(true);
        FloatingIcon icon = (FloatingIcon) f.get(null);
        icon.iconView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.iconView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 11, 11, 0));
        settle(300);
    }

    @Test
    public void panelComputesLikeTheCalculator() throws Exception {
        // Permission is granted before start, so the floating button can show the icon at once.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = startMain();
        activity.findViewById(R.id.floating).performClick();
        assertTrue(FloatingIcon.isShowing());
        tapIcon();
        assertTrue(FloatingCalculator.isVisible());
        FloatingCalculator panel = FloatingCalculator.instance;
        EditText input = panel.findViewById(R.id.in_text);
        // The expression is appended straight into the input's editable text rather than typed key
        // by key.
        input.getText().append("7*6");
        settle(50);
        panel.findViewById(R.id.kb_equal).performClick();
        DisplayLayout display = panel.findViewById(R.id.display);
        // Evaluation happens off the main thread, so the test waits up to 30 s for the display to
        // read 42.
        await(30000, () -> display.getOutputText().toString().equals("42"));
        HistoryBean record = HistoryDatabase.getInstance().getAll().get(0);
        assertEquals(HistoryBean.Type.science, record.getType());
        assertEquals("42", record.getResult());

        // Tapping the output copies it to the clipboard.
        panel.findViewById(R.id.out_text).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("42", cm.getText().toString());

        // The app button starts MainActivity and collapses the panel back to the icon.
        panel.findViewById(R.id.app).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(FloatingIcon.isShowing());
        assertFalse(FloatingCalculator.isVisible());
    }

    @Test
    public void toggleCyclesAndAsksForThePermission() throws Exception {
        MainActivity activity = startMain();
        // Without overlay permission, toggle returns false and opens the system overlay-permission
        // screen.
        assertFalse(FloatingManager.getInstance().toggleFloating(activity));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(FloatingManager.getInstance().isFloatingShown());

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(FloatingManager.getInstance().toggleFloating(activity));
        assertTrue(FloatingIcon.isShowing());
        assertTrue(activity.findViewById(R.id.floating_setting).isSelected());
        tapIcon();
        assertTrue(FloatingCalculator.isVisible());
        // packUp hides the panel but keeps the icon.
        FloatingCalculator.instance.findViewById(R.id.packUp).performClick();
        assertTrue(FloatingIcon.isShowing());
        tapIcon();
        // Toggling while the icon is shown turns floating off and clears the setting's selected
        // state.
        FloatingManager.getInstance().toggleFloating(activity);
        assertFalse(FloatingManager.getInstance().isFloatingShown());
        assertFalse(activity.findViewById(R.id.floating_setting).isSelected());
    }

    @Test
    public void theIconComesBackAfterARestartWhenTheSettingIsOn() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The setting is saved before start, so MainActivity's start path alone must bring the
        // icon back.
        DataManager.getInstance().getGeneralSettings().setFloatingIcon(true);
        startMain();
        assertTrue(FloatingIcon.isShowing());
    }
}
