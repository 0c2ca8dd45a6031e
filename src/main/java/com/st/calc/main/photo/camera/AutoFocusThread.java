/*
 * Background thread that waits about 100 ms and then starts an autofocus on the view's camera,
 * with an AutoFocusListener reporting back.
 */
package com.st.calc.main.photo.camera;

import android.hardware.Camera;

class AutoFocusThread extends Thread {
    final CameraSurfaceView view;

    AutoFocusThread(CameraSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The camera can be null after the wait, and without this check autoFocus would be called
        // on null.
        if (view.camera == null) {
            return;
        }
        Camera.AutoFocusCallback focusCallback = new AutoFocusListener(this);

        view.camera.autoFocus(focusCallback);
    }
}
