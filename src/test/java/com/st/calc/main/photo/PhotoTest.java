/*
 * Tests of the camera page and the photo result screen, run with native graphics on a fixed
 * 360×640 dp xhdpi screen. A test can start a local HttpServer on the loopback address, at the
 * port and path of photo_upload_url, that answers uploads with fixed JSON. cameraPage writes a
 * white JPEG and puts its path in the photo.camera.jpeg system property before the main activity
 * starts, then opens the page with tab4. The shutter button's state tracks each step through
 * PREVIEW, TAKEING, OK, FAILURE or PERMISSION_DENIED. The rules of OcrResultParser are checked
 * without any page.
 */
package com.st.calc.main.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.main.MainActivity;
import com.st.calc.view.PhotoCropView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoTest extends AppRule {
    /**
     * Set by answer and stopped after each test by stopServer; it stays null when a test starts no
     * server.
     */
    private HttpServer server;

    /** A recognition server of the test's own, answering every upload with the given JSON. */
    private void answer(int status, String json) throws Exception {
        // Only the port and path of this URL are used, because the server always binds the
        // loopback address.
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.photo_upload_url));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), e -> {
            // The upload body is read to its end before replying. The reply length is the byte
            // count of the UTF-8 JSON, not its character count.
            e.getRequestBody().readAllBytes();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            e.sendResponseHeaders(status, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * With granted false, the CAMERA permission is not granted here, which leaves the page on its
     * permission prompt.
     */
    private MainActivity cameraPage(boolean granted) throws Exception {
        if (granted) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // A 600×800 white photo is compressed at quality 90 into a temp file. Its path is set as a
        // system property before startMain, so it is in place when the page starts.
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.WHITE);
        File jpeg = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.setProperty("photo.camera.jpeg", jpeg.getPath());
        MainActivity activity = startMain();
        activity.findViewById(R.id.tab4).performClick();
        // The 500 ms pause lets the camera page come up before the caller checks it.
        settle(500);
        return activity;
    }

    private TakePhotoButton.State shutter(MainActivity activity) {
        return ((TakePhotoButton) activity.findViewById(R.id.takePhotoButton)).getState();
    }

    @Test
    public void photoIsRecognisedAndSolved() throws Exception {
        answer(200, "{\"latex\":\"2x+3=7\"}");
        MainActivity activity = cameraPage(true);
        assertEquals(TakePhotoButton.State.PREVIEW, shutter(activity));
        // the frame dragged as tall as it goes stays inside the view
        PhotoCropView crop = activity.findViewById(R.id.photo_crop_view);
        // The crop frame's bottom-right corner is dragged 2000 px down, far past the view's edge,
        // in one down, move and up sequence.
        Rect frame = crop.getCropRect();
        crop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, frame.right, frame.bottom, 0));
        crop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, frame.right, frame.bottom + 2000, 0));
        crop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, frame.right, frame.bottom + 2000, 0));
        assertTrue(crop.getCropRect().bottom <= crop.getHeight());
        // btn takes the photo; once recognition answers, PhotoResultActivity starts and the
        // shutter is left in OK.
        activity.findViewById(R.id.btn).performClick();
        await(30000, () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TakePhotoButton.State.OK, shutter(activity));
        PhotoResultActivity result = Robolectric.buildActivity(PhotoResultActivity.class, intent).setup().get();
        // The recognised LaTeX is shown wrapped in $$ delimiters. The solution rows arrive later,
        // so the test waits for the first one and checks that it contains the answer 2.
        assertEquals("$$2x+3=7$$", ((TextView) result.findViewById(R.id.latex_mathview)).getText().toString());
        ViewGroup rows = result.findViewById(R.id.ly);
        await(60000, () -> rows.getChildCount() > 0);
        assertEquals(result.getString(R.string.solutions), ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.math_view)).getText().toString().contains("2"));

        // holding the blurred copy fades it and the content out over the original photo
        PhotoCaptureManager photos = PhotoCaptureManager.getInstance();
        // The blurred bitmap is half the width of the original.
        assertEquals(photos.getOriginalBitmap().getWidth() / 2, photos.getBitmap().getWidth());
        View blur = result.findViewById(R.id.blur_image);
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up are sent 700 ms apart, with a 700 ms pause after each, so each fade has run
        // to its end before alpha is read: 0 while the image is held and 1 after release.
        blur.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(700);
        assertEquals(0f, result.findViewById(R.id.content_view).getAlpha(), 0.01f);
        blur.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        settle(700);
        assertEquals(1f, result.findViewById(R.id.content_view).getAlpha(), 0.01f);
    }

    @Test
    public void nothingRecognisedFailsAndATapRetries() throws Exception {
        // A 200 reply that carries an error field instead of latex still ends in FAILURE, and a
        // tap on the shutter in that state goes back to PREVIEW.
        answer(200, "{\"error\":\"no text recognised\"}");
        MainActivity activity = cameraPage(true);
        activity.findViewById(R.id.btn).performClick();
        await(30000, () -> shutter(activity) == TakePhotoButton.State.FAILURE);
        activity.findViewById(R.id.btn).performClick();
        settle(100);
        assertEquals(TakePhotoButton.State.PREVIEW, shutter(activity));
    }

    @Test
    public void backDuringTheUploadCancelsIt() throws Exception {
        MainActivity activity = cameraPage(true);
        // answer is called only to obtain a bound address. That server is stopped, and a new one
        // is created on the same address whose /ocr handler waits 3 s and closes without a
        // response, keeping the upload in flight.
        answer(200, "{\"latex\":\"1+1\"}");
        server.stop(0);
        server = HttpServer.create(server.getAddress(), 0);
        server.createContext("/ocr", e -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            e.close();
        });
        server.start();
        activity.findViewById(R.id.btn).performClick();
        // Reaching TAKEING shows the upload has begun. Back then ends it in FAILURE with no
        // dialog, so back is taken by the upload rather than by the exit prompt the shell shows.
        await(10000, () -> shutter(activity) == TakePhotoButton.State.TAKEING);
        settle(500);
        activity.onBackPressed();
        await(10000, () -> shutter(activity) == TakePhotoButton.State.FAILURE);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutTheCameraPermissionThePageAsks() throws Exception {
        MainActivity activity = cameraPage(false);
        // Without the permission, the page shows permission_layout and the shutter is in
        // PERMISSION_DENIED.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_layout).getVisibility());
        assertEquals(TakePhotoButton.State.PERMISSION_DENIED, shutter(activity));
        // The enable button shows a rationale dialog, and the permission is granted in the shadow
        // application before its yes button is pressed.
        activity.findViewById(R.id.permission_enable_btn).performClick();
        Dialog rationale = ShadowDialog.getLatestDialog();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        rationale.findViewById(R.id.btn_yes).performClick();
        // the system answers the request the headless fragment made
        activity.getFragmentManager().findFragmentByTag("permission").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // After the grant result arrives, the permission layout is hidden.
        settle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());
    }

    @Test
    public void closingTheScreenEndsTheCameraThread() throws Exception {
        // Taking the thread set before the activity is built lets the filter pick out the camera
        // thread this activity started, not one that existed earlier.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(500);
        Thread camera = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("camera")).findFirst().get();
        // Destroying the activity must end that thread; join waits at most 5 s before isAlive is
        // checked.
        controller.pause().stop().destroy();
        camera.join(5000);
        assertFalse(camera.isAlive());
    }

    @Test
    public void parserRules() {
        // Spaces are dropped and braces after ^ become parentheses, also for n+1. Inside \frac the
        // exponent is converted, but the fraction's own braces stay.
        assertEquals(List.of("x^(2)+1=5"), new OcrResultParser("x ^ { 2 } + 1 = 5").getLines());
        assertEquals(List.of("2^(n+1)=8"), new OcrResultParser("2^{n+1}=8").getLines());
        assertEquals(List.of("\\frac{x^(2)+1}{2}=5"), new OcrResultParser("\\frac{x^{2}+1}{2}=5").getLines());
        // An array inside \left\{ … \right. is split at each \\ into one line per equation.
        assertEquals(List.of("x+y=3", "x-y=1"),
                new OcrResultParser("\\left\\{ \\begin{array} { l } x + y = 3 \\\\ x - y = 1 \\end{array} \\right.").getLines());
        // \times is kept with a single space after it, and empty text gives a list with one empty
        // line.
        assertEquals(List.of("2\\times 3"), new OcrResultParser("2 \\times 3").getLines());
        assertEquals(List.of(""), new OcrResultParser("").getLines());
    }
}
