/*
 * Stops the preview of the view's camera, if one is open, and clears focusEnabled, while the
 * camera itself stays open.
 */
package com.st.calc.main.photo.camera;

import com.snail.utilsdk.Logger;

class StopPreviewTask implements Runnable {
    final CameraSurfaceView view;

    StopPreviewTask(CameraSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Logger.log("CameraSurfaceView", "onStop");
        try {
            if (view.camera != null) {
                view.camera.setPreviewCallback(null);
                view.camera.stopPreview();
                view.focusEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
