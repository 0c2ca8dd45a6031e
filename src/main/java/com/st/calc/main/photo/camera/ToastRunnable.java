/*
 * Shows the given string resource as a short toast in the view's context, and must run on a thread
 * that can show toasts.
 */
package com.st.calc.main.photo.camera;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final CameraSurfaceView view;
    final int messageRes;

    ToastRunnable(CameraSurfaceView view, int messageRes) {
        this.view = view;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        Toast.makeText(view.getContext(), messageRes, Toast.LENGTH_SHORT).show();
    }
}
