/*
 * Tests of the main activity shell: the application class and its initialization, the three-page
 * pager, and the tabs that select pages. They also cover the drawer opened by tab1 and its rows,
 * the order in which back presses close things, and the intent built by MainActivity.launch along
 * with the page chosen when a new intent arrives.
 */
package com.st.calc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.MainApp;
import com.st.calc.bmi.BmiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShellTest extends AppRule {

    @Test
    public void startsWithThreePagesAndTabs() {
        // The test runtime must create MainApp as the application, and starting the activity must
        // leave it initialized with the loading view hidden.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        MainActivity activity = startMain();
        assertTrue(MainApp.getInstance().isInitialized());
        ViewPager pager = activity.findViewById(R.id.vp);
        // Tab ids do not follow page order: tab4 selects page 2 and tab3 selects page 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        activity.findViewById(R.id.tab4).performClick();
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.tab3).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void drawerOpensAndItsRowsStartTheirScreens() {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_main);
        // tab1 toggles the drawer, opening it on the first tap and closing it on the second.
        // Tapping a drawer row such as bmi also closes it and starts BmiActivity.
        activity.findViewById(R.id.tab1).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.tab1).performClick();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.tab1).performClick();
        activity.findViewById(R.id.bmi).performClick();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(BmiActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesHistoryThenDrawerThenAsksToExit() {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_main);
        activity.findViewById(R.id.tab1).performClick();
        activity.findViewById(R.id.history).performClick();
        // The history panel is opened and then the drawer too. The first back hides the history,
        // the second closes the drawer, and only the third shows the exit dialog, whose yes button
        // finishes the activity.
        settle(400);
        drawer.openDrawer(Gravity.START);
        activity.onBackPressed();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.history_ly).getVisibility());
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchFromTheFloatingWindowOpensTheCalculator() {
        MainApp app = MainApp.getInstance();
        // A start from the application context, which is not an activity, must carry
        // FLAG_ACTIVITY_NEW_TASK.
        MainActivity.launch(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the page extra selects the calculator, or with the empty tag the last page
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.vp);
        // Each newIntent call reaches the activity that is already set up, so the pager changes
        // page without the activity being recreated.
        controller.newIntent(new Intent().putExtra("page", ""));
        assertEquals(2, pager.getCurrentItem());
        controller.newIntent(started);
        assertEquals(0, pager.getCurrentItem());
    }
}
