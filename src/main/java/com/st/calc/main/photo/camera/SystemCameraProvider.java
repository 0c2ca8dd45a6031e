/*
 * Camera backend built on the android.hardware.Camera API that counts cameras, opens one by index,
 * and checks whether a camera with a given facing exists.
 */
package com.st.calc.main.photo.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SystemCameraProvider implements CameraManager.CameraBackend {
    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    /**
     * The argument is matched against CameraInfo.facing, not used as an index: passing
     * CAMERA_FACING_FRONT returns true if any camera faces front.
     */
    @Override
    public boolean hasCamera(int cameraId) {
        return findCameraByFacing(cameraId) != -1;
    }

    /**
     * Returns the index of the first camera whose facing matches, or -1 when none matches or there
     * are no cameras.
     */
    private int findCameraByFacing(int cameraId) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraId) {
                return i;
            }
        }
        return -1;
    }

}
