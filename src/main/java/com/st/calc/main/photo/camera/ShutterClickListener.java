/*
 * Click handler that calls the view's showFocusIndicator on each click and does nothing else.
 */
package com.st.calc.main.photo.camera;

import android.view.View;

class ShutterClickListener implements View.OnClickListener {
    final CameraSurfaceView view;

    ShutterClickListener(CameraSurfaceView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showFocusIndicator();
    }
}
