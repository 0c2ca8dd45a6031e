package com.st.calc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.st.calc.main.MainActivity;
import com.st.calc.rate.RateManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the app's tests: starts the launcher activity, waits for background work, and after each
 * test drops the app's process-wide singletons, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRule {
    /**
     * Each listed class must have a static field named instance, or dropSingletons throws for
     * every test.
     */
    private static final String[] SINGLETONS = {"com.snail.statics.SnailStaticsAPI", "com.snail.statics.db.EventDatabase",
            "com.snail.statics.upload.StatsManager", "com.st.calc.db.HistoryDatabase", "com.st.calc.floating.FloatingCalculator",
            "com.st.calc.floating.FloatingIcon", "com.st.calc.floating.FloatingManager",
            "com.st.calc.main.keyboard.feedback.SoundVibrateFeedback", "com.st.calc.settings.DataManager",
            "com.st.calc.settings.PhotoSubscription", "com.st.calc.settings.PrivacyPolicy", "com.st.calc.solver.SolveConfig",
            "com.snail.utilsdk.PreferencesProvider", "com.st.skin.manager.core.SkinManager"};

    @After
    public void dropSingletons() throws Exception {
        // Background work ends first, so no thread recreates a singleton after it is dropped.
        settle(100);
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // This object is not in the list and is not reset, so only its handler is switched off.
        RateManager.INSTANCE.getHandler().setActive(false);
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(500);
        return activity;
    }

    /** Runs the main looper, its clock keeping pace, while background threads work for ms. */
    public static void settle(long ms) {
        // Wall time drives the loop. The main looper's clock is moved 20 ms for every 20 ms slept,
        // so delayed messages fire at about real pace.
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever is due at the final clock time.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the condition holds, running the main looper, or fails after ms. */
    public static void await(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before any timeout. The error comes only once the deadline has
        // passed.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + ms + " ms");
            }
            settle(50);
        }
    }

    /** Takes the view out of its parent and puts it back in its place, as a page re-attach does. */
    public static void reattach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(view, index);
    }

    public static <T extends View> T find(Activity a, int id) {
        return a.findViewById(id);
    }
}
