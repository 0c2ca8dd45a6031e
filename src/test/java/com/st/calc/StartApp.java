package com.st.calc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The app's start: launches the manifest's launcher activity through MainApp, as Android does,
 * lets it settle, prints the texts on screen and saves target/screen.png. -Dopen=A,B,... taps those
 * view ids in turn first (a drawer item, a page tab, a key...), then waits for a screen they start
 * and its background work. With -Dphoto.camera.jpeg set, the camera is allowed, as by a user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("photo.camera.jpeg") != null) {
            // Robolectric has no system permission dialog: the user's "allow" is given here
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The activity comes from the manifest's launcher entry. Without one, launch is null and
        // the test fails here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        settle();
        // Stays the launcher activity unless the -Dopen taps start another screen.
        Activity top = activity;
        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            for (String id : open.split(",")) {
                // Ids are looked up by resource name. An unknown name gives 0, findViewById
                // returns null, and performClick then throws.
                View target = activity.findViewById(activity.getResources().getIdentifier(id.trim(), "id", activity.getPackageName()));
                target.performClick();
                settle();
            }
            top = awaitScreen(activity);
        }
        print(top.getWindow().getDecorView());
        View root = top.getWindow().getDecorView();
        // Sized from the laid-out decor view. The qualifiers give 360x640 dp at xhdpi, so 720x1280
        // px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The window's drawing time stands still under Robolectric; it is moved on with the clock
        // as a device's frames do, so that scrolling views and layout animations run their course.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // 40 frames 50 ms apart let 2 s of animation run.
        for (int i = 0; i < 40; i++) {
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Waits, a minute at most, until the app's own threads have been idle for a second: a screen
     * started meanwhile (through an upload, say) is shown and its work is waited for in turn.
     */
    private static Activity awaitScreen(Activity activity) throws Exception {
        Activity top = activity;
        long end = System.currentTimeMillis() + 60000;
        // quiet counts 100 ms rounds in a row with no busy thread, so 10 rounds make the one idle
        // second. The minute cap ends the wait even if it never comes.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Intents without a component are not built into screens.
            if (next != null && next.getComponent() != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // A new screen restarts the idle count so its own work is waited for.
                quiet = 0;
            } else {
                quiet = busy() ? 0 : quiet + 1;
            }
        }
        return top;
    }

    /** Whether a thread the app started (not a daemon of the host's) is running. */
    private static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only RUNNABLE threads count, so blocked or waiting non-daemon threads read as idle.
            if (t != Thread.currentThread() && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 20 rounds of 100 ms: two seconds of real and looper time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static void print(View v) {
        // Views shifted left by a negative translation are taken as off screen and skipped with
        // all their children.
        if (v.getVisibility() != View.VISIBLE || !v.isShown() || v.getTranslationX() < 0) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
