/*
 * Chooses camera picture and preview sizes, and hides which camera API is in use behind a
 * CameraBackend that the constructor picks once by platform version. CameraSurfaceView calls the
 * two size choosers while it configures an opened Camera. Both choosers sort the supported sizes
 * largest area first. They drop sizes whose aspect ratio is more than 0.15 away from the display's
 * width-to-height ratio, and fall back to the camera's current size when nothing is left.
 */
package com.st.calc.main.photo.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraManager {
    private final CameraBackend backend;

    /**
     * Counting, opening and facing queries all go through this interface, so the manager's public
     * methods only delegate to it.
     */
    public interface CameraBackend {
        int getCameraCount();
        Camera openCamera(int cameraId);
        boolean hasCamera(int cameraFacing);
    }

    /**
     * Platform level 9 and above gets SystemCameraProvider; older platforms get
     * LegacyCameraBackend, which ignores camera ids and reports no front camera.
     */
    public CameraManager(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            backend = new SystemCameraProvider();
        } else {
            backend = new LegacyCameraBackend(context);
        }
    }

    public int getCameraCount() {
        return backend.getCameraCount();
    }

    public Camera openCamera(int cameraId) {
        return backend.openCamera(cameraId);
    }

    public boolean hasBackCamera() {
        return backend.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return backend.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Any exception from opening, such as a camera already in use, is printed and turned into
     * null, so callers must null-check the result.
     */
    protected Camera openCameraSafely(int cameraId) {
        try {
            return openCamera(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the largest supported picture size whose short-to-long side ratio is within 0.15 of
     * the display's width over height, else the current picture size. Example: a 1080x1920 display
     * gives 0.5625; 4000x3000 gives 0.75, which is 0.1875 off, so it is removed, while 4000x2250
     * gives 0.5625 and is kept.
     */
    Camera.Size choosePictureSize(Context context, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
        StringBuilder builder = new StringBuilder();
        for (Camera.Size size : sizeList) {
            builder.append(size.width).append('x').append(size.height).append(" ");
        }
        Camera.Size defaultSize = parameters.getPictureSize();
        List<Camera.Size> result = new ArrayList<Camera.Size>(sizeList);
        Collections.sort(result, new PictureSizeComparator(this));
        double screenRatio = (context.getResources().getDisplayMetrics().widthPixels * 1.0)
                / (context.getResources().getDisplayMetrics().heightPixels * 1.0);
        Iterator<Camera.Size> iterator = result.iterator();
        while (iterator.hasNext()) {
            Camera.Size size = iterator.next();
            int width = size.width, height = size.height;
            // Orientation is normalised so the ratio is always short side over long side, at most
            // 1; a display wider than tall gives a screen ratio above 1, no size passes, and the
            // default is returned.
            boolean landscape = width > height;
            int xRatio = landscape ? height : width;
            int yRatio = landscape ? width : height;
            double ratio = xRatio * 1.0 / yRatio;
            if (Math.abs(ratio - screenRatio) > 0.15d) {
                iterator.remove();
            }
        }
        // The list is still in descending area order, so index 0 is the largest match.
        if (!result.isEmpty()) {
            return result.get(0);
        }
        return defaultSize;
    }

    /**
     * Works like choosePictureSize, with three differences: a null supported list returns the
     * current preview size at once, small sizes are dropped, and a size that fits the display
     * exactly wins over larger matches.
     */
    Camera.Size choosePreviewSize(Context context, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size defaultSize = parameters.getPreviewSize();
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        if (sizeList == null) {
            return defaultSize;
        }

        List<Camera.Size> result = new ArrayList<Camera.Size>(sizeList);

        Collections.sort(result, new PreviewSizeComparator(this));
        StringBuilder builder = new StringBuilder();
        for (Camera.Size size : result) {
            builder.append(size.width).append('x').append(size.height).append(' ');
        }

        double currentWidth = context.getResources().getDisplayMetrics().widthPixels * 1.0;
        double currentHeight = context.getResources().getDisplayMetrics().heightPixels * 1.0;
        double screenRatio = currentWidth / currentHeight;
        Iterator<Camera.Size> iterator = result.iterator();
        while (iterator.hasNext()) {
            Camera.Size size = iterator.next();
            int width = size.width, height = size.height;
            // Sizes under 480x320 = 153600 pixels are dropped whatever their ratio: 320x240
            // (76800) goes, 640x480 (307200) stays.
            if (width * height < 480 * 320) {
                iterator.remove();
                continue;
            }

            boolean landscape = width > height;
            int xRatio = landscape ? height : width;
            int yRatio = landscape ? width : height;
            double ratio = xRatio * 1.0 / yRatio;
            if (Math.abs(ratio - screenRatio) > 0.15d) {
                iterator.remove();
            } else {
                // An exact fit, with the short side equal to the display width and the long side
                // equal to its height, returns at once even when a larger match came earlier, e.g.
                // 1920x1080 on a 1080x1920 display.
                if (xRatio == currentWidth && yRatio == currentHeight) {
                    return size;
                }
            }
        }
        if (!result.isEmpty()) {
            return result.get(0);
        }
        return defaultSize;
    }


}
