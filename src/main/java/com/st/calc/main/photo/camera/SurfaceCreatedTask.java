/*
 * Handles a created surface by storing its holder on the view and trying to open the current
 * camera. It then starts the preview only when focusing is enabled.
 */
package com.st.calc.main.photo.camera;

import android.view.SurfaceHolder;

import com.snail.utilsdk.Logger;

class SurfaceCreatedTask implements Runnable {
    final CameraSurfaceView surfaceView;
    final SurfaceHolder holder;

    SurfaceCreatedTask(CameraSurfaceView surfaceView, SurfaceHolder holder) {
        this.surfaceView = surfaceView;
        this.holder = holder;
    }

    @Override
    public void run() {
        Logger.log("CameraSurfaceView", "surfaceCreated");
        surfaceView.holder = holder;
        surfaceView.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            surfaceView.openCamera(surfaceView.currentCameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (surfaceView.focusEnabled) {
            surfaceView.startPreview();
        }
    }
}
