/*
 * Hides the view's focus indicator and is posted by ScheduleHideTask, so it runs on the
 * indicator's UI thread.
 */
package com.st.calc.main.photo.camera;

import android.view.View;

class HideHintRunnable implements Runnable {
    final ScheduleHideTask task;

    HideHintRunnable(ScheduleHideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.focusIndicator.setVisibility(View.INVISIBLE);
    }
}
