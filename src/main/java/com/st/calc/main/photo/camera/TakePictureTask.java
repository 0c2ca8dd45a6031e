/*
 * Stores the preview rectangle and capture callback on the view, calls onFinished, and then asks
 * the camera for a JPEG delivered to the view.
 */
package com.st.calc.main.photo.camera;

import android.graphics.Rect;
import android.text.TextUtils;

class TakePictureTask implements Runnable {
    final CameraSurfaceView view;
    final Rect rect;
    final CameraSurfaceView.CaptureCallback callback;

    TakePictureTask(CameraSurfaceView view, Rect rect, CameraSurfaceView.CaptureCallback callback) {
        this.view = view;
        this.rect = rect;
        this.callback = callback;
    }

    @Override
    public void run() {
        view.previewRect = rect;
        view.captureCallback = callback;
        // With a null callback, nothing is captured, though the rectangle and callback are still
        // stored.
        if (view.captureCallback != null) {
            try {
                callback.onFinished();
                view.camera.takePicture(null, null, view);
            } catch (Throwable e) {
                String msg = e.getMessage();
                msg = TextUtils.isEmpty(msg) ? "" : msg;
                callback.onError(1, msg);
                e.printStackTrace();
            }
        }
    }
}
