/*
 * Posts a HideHintRunnable to the focus indicator, so the hide runs on that view's UI thread
 * whatever thread runs this task.
 */
package com.st.calc.main.photo.camera;

class ScheduleHideTask implements Runnable {
    final CameraSurfaceView view;

    ScheduleHideTask(CameraSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.focusIndicator.post(new HideHintRunnable(this));
    }
}
