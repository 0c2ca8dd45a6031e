/*
 * Serves as the backend for platforms without multiple-camera support. It reports at most one
 * camera, back-facing and present when the package manager lists the camera feature, and opens the
 * default camera whatever id it is given.
 */
package com.st.calc.main.photo.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class LegacyCameraBackend implements CameraManager.CameraBackend {

    private final Context context;

    public LegacyCameraBackend(Context context) {
        this.context = context;
    }

    @Override
    public int getCameraCount() {
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open();
    }

    @Override
    public boolean hasCamera(int cameraFacing) {
        // A front-facing query is always false.
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK && hasCameraFeature();
    }

    private boolean hasCameraFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
