/*
 * Clears the view's focusEnabled flag, which SurfaceCreatedTask checks before starting a preview,
 * and releases the camera.
 */
package com.st.calc.main.photo.camera;

class ResetStateTask implements Runnable {
    final CameraSurfaceView view;

    ResetStateTask(CameraSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.focusEnabled = false;
        view.releaseCamera();
    }
}
