/*
 * Turns focusing on and starts the camera preview, opening the view's current camera first when
 * none is open. Any failure turns focusing back off, releases the camera and passes the no-camera
 * message to scheduleZoom.
 */
package com.st.calc.main.photo.camera;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.Logger;

class StartPreviewTask implements Runnable {
    final CameraSurfaceView view;

    StartPreviewTask(CameraSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            view.focusEnabled = true;
            Logger.log("CameraSurfaceView", "onStart");
            if (view.camera != null) {
                Logger.log("CameraSurfaceView", "onStart_1");
                view.camera.startPreview();
            } else {
                Logger.log("CameraSurfaceView", "onStart_2");
                // openCamera must leave view.camera set; if it stays null, the next line throws
                // and the catch below handles it.
                view.openCamera(view.currentCameraId);
                view.camera.startPreview();
            }
        } catch (Exception e) {
            view.focusEnabled = false;
            view.releaseCamera();
            e.printStackTrace();
            view.scheduleZoom(R.string.photo_no_camera);
        }
    }
}
