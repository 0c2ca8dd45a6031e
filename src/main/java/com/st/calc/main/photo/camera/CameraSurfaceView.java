/*
 * Shows a live camera preview in a SurfaceView that owns one Camera and runs its work on a private
 * HandlerThread. Opening, preview start and stop, capture and reset are posted there as tasks and
 * run one at a time off the UI thread. Opening a camera releases the old one and attaches the
 * surface holder; configureCamera then applies JPEG format, sizes chosen by CameraManager, a focus
 * mode and a 90-degree display orientation. Touch and click listeners drive focusing, zoom and the
 * shutter through the package-private fields. A taken JPEG is decoded, turned upright if wider
 * than tall, cropped to previewRect scaled from view to image coordinates, and handed to the
 * CaptureCallback.
 */
package com.st.calc.main.photo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.snail.utilsdk.BitmapRotator;
import com.snail.utilsdk.Logger;
import com.st.calc.util.BitmapScaler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements Camera.PictureCallback, Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Null before opening, after releaseCamera and after a failed open; toggleFlash and
     * releaseCamera check for null.
     */
    Camera camera;
    /**
     * Starts at the back-facing constant, which switchCamera treats as a camera index and advances
     * modulo the camera count; it changes only after openCamera has attached the preview display.
     */
    int currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    View focusIndicator;
    boolean focusEnabled;
    SurfaceHolder holder;
    /**
     * Last touch position in view pixels, read by showFocusIndicator both for the focus area and
     * for placing the indicator.
     */
    float touchX, touchY;
    int pendingTouches;
    float touchSpacing;
    /**
     * Accumulated zoom level, kept between 0 and the camera's maximum by zoomBy.
     */
    int zoom;
    private Context context;
    private CameraManager cameraManager;
    private Camera.Parameters cameraParams = null;
    /**
     * Cached chosen sizes: the ensure methods compute them once per opened camera, and
     * releaseCamera clears them so the next camera chooses again.
     */
    private Camera.Size pictureSize = null;
    private Camera.Size previewSize = null;
    /**
     * Crop rectangle in view pixels, read by onPictureTaken; if it is null there, the resulting
     * exception is reported as error 3.
     */
    Rect previewRect;
    /**
     * Receives the result of the capture in progress; onPictureTaken does nothing while it is
     * null.
     */
    CaptureCallback captureCallback;

    private OnTouchListener touchListener = new TouchZoomListener(this);
    private OnClickListener clickListener = new ShutterClickListener(this);
    private Handler handler;
    private boolean hasDualCamera;

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The manager must exist before init, which queries camera facings through it.
        cameraManager = new CameraManager(this.context);
        init();
        getHolder().addCallback(this);
    }

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every task posted to handler later runs in order on this single thread, which is why
     * switchCamera can queue an open and then a preview start and have them run in that order.
     */
    private void init() {
        HandlerThread handlerThread = new HandlerThread("camera");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        setFocusable(true);
        setBackgroundColor(0x28);

        // hasDualCamera stays false when the facing query throws.
        try {
            hasDualCamera = cameraManager.hasFrontCamera() && cameraManager.hasBackCamera();
        } catch (Exception e) {
        }

        setOnTouchListener(touchListener);
        setOnClickListener(clickListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The camera thread ends with the view, after the tasks already queued on it.
        handler.getLooper().quitSafely();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The camera is set up on the camera thread rather than in this UI-thread callback.
        this.handler.post(new SurfaceCreatedTask(this, holder));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each size or format change starts focusing again on a new AutoFocusThread.
        refreshFocus();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * A failure while building the parameters skips the rest, including setParameters, and is
     * printed; a failure in setParameters alone is printed and cancelAutoFocus still runs.
     */
    final void configureCamera() {
        try {
            cameraParams = camera.getParameters();
            cameraParams.setPictureFormat(ImageFormat.JPEG);
            // Sizes are chosen only when not cached, so configuring the same camera again keeps
            // its first choice.
            ensurePictureSize();
            ensurePreviewSize();

            if (pictureSize != null) {
                cameraParams.setPictureSize(pictureSize.width, pictureSize.height);
            }

            if (previewSize != null) {
                cameraParams.setPreviewSize(previewSize.width, previewSize.height);
            }

            // Only a mode the camera lists is set, since setParameters rejects any other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && cameraParams.getSupportedFocusModes().contains("continuous-picture")) {
                cameraParams.setFocusMode("continuous-picture");
            } else if (cameraParams.getSupportedFocusModes().contains("auto")) {
                cameraParams.setFocusMode("auto");
            }

            // Rotates the preview 90 degrees for a portrait display; setFocusArea swaps axes to
            // match.
            setCameraOrientation(camera);

            try {
                camera.setParameters(cameraParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensurePictureSize() {
        if (pictureSize == null) {
            pictureSize = cameraManager.choosePictureSize(getContext(), camera);
        }
    }

    private void ensurePreviewSize() {
        if (previewSize == null) {
            previewSize = cameraManager.choosePreviewSize(getContext(), camera);
        }
    }

    private void setCameraOrientation(Camera camera) {
        invokeSetDisplayOrientation(camera, 90);
    }

    /**
     * Called through reflection; a missing method or a failed call is ignored and the preview
     * keeps its default orientation.
     */
    private void invokeSetDisplayOrientation(Camera camera, int angle) {
        try {
            Method downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (downPolymorphic != null)
                downPolymorphic.invoke(camera, angle);
        } catch (Exception e1) {
        }
    }

    public void setFocusIndicator(View view) {
        focusIndicator = view;
    }

    public void refreshFocus() {
        new AutoFocusThread(this).start();
    }

    /**
     * Does nothing unless focus is enabled. A focus failure is printed but the indicator is still
     * shown; with no indicator view, only the focusing happens.
     */
    final void showFocusIndicator() {
        if (!focusEnabled) return;
        Logger.log("CameraSurfaceView", "pointFocus");
        try {
            focusAt((int) touchX, (int) touchY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (focusIndicator == null) return;
        focusIndicator.clearAnimation();

        ViewGroup.LayoutParams layoutParams = focusIndicator.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            // Plain layout params are copied into margin params so that the margins below can be
            // set.
            marginLayoutParams = new ViewGroup.MarginLayoutParams(focusIndicator.getLayoutParams());
        }
        // Places the indicator's top-left corner 60 px up and left of the touch point, e.g. a
        // touch at (500, 800) gives margins 440 and 740.
        marginLayoutParams.setMargins((int) touchX - 60, (int) touchY - 60, 0, 0);
        focusIndicator.setLayoutParams(marginLayoutParams);

        focusIndicator.setVisibility(VISIBLE);
        // Shrinks from twice the size to normal size about its own center over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500L);
        focusIndicator.clearAnimation();
        focusIndicator.startAnimation(scaleAnimation);
        // The hide task is queued on the camera thread to run once the 500 ms animation is over.
        handler.postDelayed(new ScheduleHideTask(this), 500L);
    }

    /**
     * Stops any running focus cycle and rereads the parameters so setFocusArea edits the current
     * ones, then applies them and starts a new focus cycle.
     */
    private void focusAt(int x, int y) {
        camera.cancelAutoFocus();
        cameraParams = camera.getParameters();
        setFocusArea(x, y);
        camera.setParameters(cameraParams);
        refreshFocus();
    }

    private void setFocusArea(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // No area is set when metering areas are unsupported; focus areas are set only if the
            // camera also supports them.
            if (cameraParams.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> list = new ArrayList<Camera.Area>();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // map the touch point into the camera's -1000..1000 area space
                int X = -x * 2000 / width + 1000;
                int Y = y * 2000 / height - 1000;
                int left = 0;
                int right = 0;
                int top = 0;
                int bottom = 0;
                // Builds a box 200 wide around the point, pinned to the edge of the range on a
                // side when the point lies within 100 of that edge; the example gives left -600,
                // top -100, right -400, bottom 100.
                left = Y < -900 ? -1000 : Y - 100;
                top = X < -900 ? -1000 : X - 100;
                right = Y > 900 ? 1000 : Y + 100;
                bottom = X > 900 ? 1000 : X + 100;
                Rect nativeRect = new Rect(left, top, right, bottom);
                // Weight 800 lies within the API's 1 to 1000 range.
                list.add(new Camera.Area(nativeRect, 800));
                cameraParams.setMeteringAreas(list);
                if (cameraParams.getMaxNumFocusAreas() > 0) {
                    cameraParams.setFocusAreas(list);
                }
            }
            // Focus mode is reset even when metering areas are unsupported, so the caller's
            // setParameters still applies a mode, when the camera has it.
            if (cameraParams.getSupportedFocusModes().contains("continuous-picture")) {
                cameraParams.setFocusMode("continuous-picture");
            }
        }
    }

    /**
     * Needs at least two pointers in the event; a null event gives 0. Example: pointers 3 px apart
     * in x and 4 px apart in y give 5.
     */
    float getFingerSpacing(MotionEvent event) {
        if (event == null) {
            return 0.0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Adds a signed step to the stored level and clamps it, e.g. level 28, max 30 and step +5 give
     * 30, and a step that takes it below 0 gives 0. Smooth zoom is used when supported, otherwise
     * the level is set through the parameters; a camera without zoom leaves both the camera and
     * the stored level unchanged.
     */
    void zoomBy(int zoom) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) return;
            this.zoom = this.zoom + zoom;
            if (this.zoom < 0) {
                this.zoom = 0;
            } else if (this.zoom > parameters.getMaxZoom()) {
                this.zoom = parameters.getMaxZoom();
            }
            if (parameters.isSmoothZoomSupported()) {
                camera.startSmoothZoom(this.zoom);
            } else {
                parameters.setZoom(this.zoom);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cycles the flash off, on, auto and back to off, going from on straight to off when auto is
     * missing, and returns the mode it set. It returns the empty string, and leaves the camera
     * unchanged, when there is no camera or flash list, when the current mode is something else,
     * or when the next mode is unsupported.
     */
    public String toggleFlash() {
        if (camera == null || camera.getParameters() == null
                || camera.getParameters().getSupportedFlashModes() == null) {
            return "";
        }
        Camera.Parameters parameters = camera.getParameters();
        String flashMode = camera.getParameters().getFlashMode();
        List<String> supportedModes = camera.getParameters().getSupportedFlashModes();
        if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)
                && supportedModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
            return Camera.Parameters.FLASH_MODE_ON;
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
            if (supportedModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                camera.setParameters(parameters);
                return Camera.Parameters.FLASH_MODE_AUTO;
            } else if (supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                return Camera.Parameters.FLASH_MODE_OFF;
            }
        } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)
                && supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {

            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return Camera.Parameters.FLASH_MODE_OFF;
        }
        return "";
    }

    /**
     * Example: with two cameras and id 1 in use, the next id is (1+1) % 2 = 0. Needs a positive
     * camera count; zero makes the modulo throw ArithmeticException.
     */
    public void switchCamera() {
        int cameraId = currentCameraId + 1;
        cameraId = cameraId % cameraManager.getCameraCount();
        Logger.log("CameraSurfaceView", "switchCamera:" + cameraId);
        final int nextCameraId = cameraId;
        // The camera is replaced on the camera thread, after the capture and preview tasks there.
        handler.post(() -> openCamera(nextCameraId));
        // Queued after the open task, so the preview start runs once the new camera is open.
        startPreview();
    }

    /**
     * Always releases the current camera first; if the new one cannot be opened, camera stays null
     * and currentCameraId keeps the old id. The holder field must already hold the surface, since
     * the preview display is attached from it.
     */
    final void openCamera(int cameraId) {
        Logger.log("CameraSurfaceView", "setUpCamera");
        Logger.log("CameraSurfaceView", "setUpCamera_0");
        releaseCamera();
        Logger.log("CameraSurfaceView", "setUpCamera_1");
        camera = cameraManager.openCameraSafely(cameraId);
        Logger.log("CameraSurfaceView", "setUpCamera_2");
        if (camera == null) {
            Logger.log("CameraSurfaceView", "setUpCamera_7:切换失败");
            return;
        }

        try {
            Logger.log("CameraSurfaceView", "setUpCamera_3");
            camera.setPreviewDisplay(holder);
            configureCamera();
            // configureCamera handles its own errors, so only an exception from setPreviewDisplay
            // skips recording the new id.
            this.currentCameraId = cameraId;
            Logger.log("CameraSurfaceView", "setUpCamera_5");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("CameraSurfaceView", "setUpCamera_6:" + e.getMessage());
        }
    }

    public void startPreview() {
        this.handler.post(new StartPreviewTask(this));
    }

    public void stopPreview() {
        this.handler.post(new StopPreviewTask(this));
    }

    public void takePicture(Rect rect, CaptureCallback callback) {
        this.handler.post(new TakePictureTask(this, rect, callback));
    }

    /**
     * Posted to the view's own UI thread, not to the camera thread.
     */
    final void scheduleZoom(final int delta) {
        post(new ToastRunnable(this, delta));
    }

    public void restartPreview() {
        this.handler.post(new ResetStateTask(this));
    }

    /**
     * Clears the preview callback before release, and drops the cached sizes even when no camera
     * is open, so the next open chooses sizes afresh; errors are ignored.
     */
    final void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }

            pictureSize = null;
            previewSize = null;
        } catch (Exception e) {
        }
    }

    public boolean isFocusEnabled() {
        return this.focusEnabled;
    }


    /**
     * Reports a capture in one of two ways: the raw JPEG bytes, then the upright full bitmap with
     * its crop and the rectangle; or an error. onPictureTaken uses code 2 for empty data, 3 for a
     * thrown error with its message or an empty string, and 4 for an empty crop.
     */
    public interface CaptureCallback {
        void onPictureData(byte[] data);

        void onCropped(Bitmap originBitmap, Bitmap bitmap, Rect rect);

        void onError(int errorType, String errorMessage);

        void onFinished();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (captureCallback == null) {
            return;
        }

        if (data == null || data.length == 0) {
            captureCallback.onError(2, "");
            return;
        }

        // The preview stop is queued on the camera thread; the raw data is sent out before
        // decoding, so it reaches the callback even if decoding fails.
        stopPreview();
        captureCallback.onPictureData(data);

        try {
            BitmapDrawable drawable = new BitmapDrawable(new ByteArrayInputStream(data));
            Logger.log("CameraSurfaceView", "原图，宽：" + drawable.getIntrinsicWidth() + "，高：" + drawable.getIntrinsicHeight());

            // Decoded at full size in RGB_565, which takes half the memory of ARGB_8888.
            Bitmap bitmap = BitmapScaler.drawableToBitmap(drawable, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
            // A landscape image is rotated 90 degrees so the bitmap matches the portrait preview.
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                Logger.log("CameraSurfaceView", "旋转");
                bitmap = BitmapRotator.rotate(bitmap, 90);
            }

            Logger.log("CameraSurfaceView", "旋转后，宽：" + bitmap.getWidth() + "，高：" + bitmap.getHeight());

            int screenWidth = getWidth();
            int screenHeight = getHeight();

            // previewRect is scaled from view pixels to bitmap pixels on each axis. Example: a
            // 1080x1920 view, a 2160x3840 bitmap and the rect (100, 200, 980, 800) give a
            // 1760x1200 crop starting at (200, 400).
            int desiredWidth = (int) (previewRect.width() * 1.0 * bitmap.getWidth() / screenWidth);
            int desiredHeight = (int) (previewRect.height() * 1.0 * bitmap.getHeight() / screenHeight);

            int offsetX = previewRect.left;
            int offsetY = previewRect.top;

            int startingPointX = (int) (offsetX * 1.0f / screenWidth * bitmap.getWidth());
            int startingPointY = (int) (offsetY * 1.0f / screenHeight * bitmap.getHeight());

            Logger.log("CameraSurfaceView", "目标大小： " + desiredWidth + ", " + desiredHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, startingPointX, startingPointY, desiredWidth, desiredHeight);

            if (croppedBitmap == null || croppedBitmap.getByteCount() == 0) {
                captureCallback.onError(4, "");
                return;
            }
            captureCallback.onCropped(bitmap, croppedBitmap, previewRect);
        } catch (Throwable e) {
            String message = e.getMessage();
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            captureCallback.onError(3, message);
        }
    }
}
