/*
 * Turns pinch gestures into zoom steps on the view. One finger down sets pendingTouches to 1. A
 * second finger with spacing above 10 records the start spacing and sets it to 2. Each move in
 * state 2 zooms by the change in spacing relative to that start, and lifting any finger returns to
 * 1. Returning false leaves each event available to other handlers.
 */
package com.st.calc.main.photo.camera;

import android.view.MotionEvent;
import android.view.View;

class TouchZoomListener implements View.OnTouchListener {
    final CameraSurfaceView view;

    TouchZoomListener(CameraSurfaceView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.touchX = event.getX();
                view.touchY = event.getY();
                view.pendingTouches = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The start spacing is recorded even when it is 10 or less, but pinching only
                // begins when it is above 10.
                view.touchSpacing = view.getFingerSpacing(event);
                if (view.getFingerSpacing(event) > 10f) {

                    view.pendingTouches = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (view.pendingTouches == 2) {
                    float fingerSpacing = view.getFingerSpacing(event);

                    if (fingerSpacing > 10f) {

                        // relative change against the spacing at pinch start
                        float step = ((fingerSpacing - view.touchSpacing) / view.touchSpacing);

                        // Growth is used as it is and shrinking is scaled by 10 before truncating
                        // to int. Spacing from 100 to 250 gives 1.5, so zoom 1, and from 100 to 80
                        // gives -0.2, times 10, so zoom -2. Small growth such as 100 to 150
                        // truncates to 0.
                        if (step < 0) {
                            step = step * 10;
                        }
                        view.zoomBy((int) (step));
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (view.pendingTouches != 1) {
                    view.pendingTouches = 1;
                }
                break;
            default:
                break;
        }

        return false;
    }
}
