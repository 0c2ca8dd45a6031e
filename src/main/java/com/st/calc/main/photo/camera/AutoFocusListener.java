/*
 * Receives the autofocus result started by AutoFocusThread and asks the owning view to configure
 * the camera only when focusing succeeded.
 */
package com.st.calc.main.photo.camera;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final AutoFocusThread thread;

    AutoFocusListener(AutoFocusThread thread) {
        this.thread = thread;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            thread.view.configureCamera();
        }
    }
}
