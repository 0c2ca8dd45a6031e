/*
 * Applies one TakePhotoButton.State to the button's child views; setState posts it so it runs on
 * the UI thread. Each branch sets the visibility of the background, icon and status views, swaps
 * the background image and sets the label. TAKEING and OK also start the shrink-then-spin or
 * success-fade animations. States without a branch, such as NET_OK, change nothing, and views a
 * branch doesn't mention keep what an earlier state gave them.
 */
package com.st.calc.main.photo;

import android.view.View;

import cam.photo.math.calculator.free.R;

class StateUpdateTask implements Runnable {

    final TakePhotoButton button;
    /**
     * The state is captured when the task is posted, so several quick setState calls each apply
     * their own state in order.
     */
    final TakePhotoButton.State state;

    StateUpdateTask(TakePhotoButton button, TakePhotoButton.State state) {
        super();
        this.button = button;
        this.state = state;
    }

    @Override
    public void run() {
        //更新按钮状态,预览
        if (state == TakePhotoButton.State.PREVIEW) {
            button.backgroundView.setVisibility(View.VISIBLE);
            button.iconView.setVisibility(View.VISIBLE);
            button.statusView.setVisibility(View.GONE);

            // This stops a running shrink or spin before the static image goes in.
            button.backgroundView.clearAnimation();
            button.backgroundView.setImageResource(R.drawable.btn_photo_1);
            button.iconView.setImageDrawable(null);
            button.labelView.setText("");
        } else if (state == TakePhotoButton.State.TAKEING) {
            // The background keeps its visibility here. startScaleAnimation shrinks it, and
            // ScaleEndListener then swaps in the loading image and spins it.
            button.iconView.setVisibility(View.VISIBLE);
            button.statusView.setVisibility(View.GONE);
            button.startScaleAnimation();
            button.labelView.setText("");
            button.iconView.setImageDrawable(null);
        } else if (state == TakePhotoButton.State.NET_ERROR) {
            // NET_ERROR leaves the icon view's visibility and image as they were.
            button.backgroundView.setVisibility(View.VISIBLE);
            button.statusView.setVisibility(View.GONE);
            button.backgroundView.clearAnimation();
            button.backgroundView.setImageResource(R.drawable.btn_photo_wifi);
            button.labelView.setText("");
        } else if (state == TakePhotoButton.State.FAILURE) {
            button.backgroundView.setVisibility(View.VISIBLE);
            button.iconView.setVisibility(View.VISIBLE);
            button.statusView.setVisibility(View.GONE);
            button.backgroundView.clearAnimation();
            button.backgroundView.setImageResource(R.drawable.btn_photo_refresh);
            button.labelView.setText(R.string.photo_identification_failure);
            button.iconView.setImageDrawable(null);
        } else if (state == TakePhotoButton.State.OK) {
            button.backgroundView.setVisibility(View.VISIBLE);
            button.iconView.setVisibility(View.VISIBLE);
            button.statusView.setVisibility(View.GONE);
            button.backgroundView.clearAnimation();
            button.backgroundView.setImageResource(R.drawable.btn_photo_1);
            button.labelView.setText(null);
            button.showSuccess();
        } else if (state == TakePhotoButton.State.REWORD_AD) {
            // This uses the same layout as OK, but with its own background image and no success
            // icon.
            button.backgroundView.setVisibility(View.VISIBLE);
            button.iconView.setVisibility(View.VISIBLE);
            button.statusView.setVisibility(View.GONE);
            button.backgroundView.clearAnimation();
            button.backgroundView.setImageResource(R.drawable.APKTOOL_DUMMY_98);
            button.labelView.setText(null);
            button.iconView.setImageDrawable(null);
        } else if (state == TakePhotoButton.State.GP_LOADING) {
            // Hides all three image views and leaves the label as it was.
            button.backgroundView.setVisibility(View.GONE);
            button.iconView.setVisibility(View.GONE);
            button.statusView.setVisibility(View.GONE);
        } else if (state == TakePhotoButton.State.FREE_TRIAL) {
            // Only the background and icon are hidden; the status view and label stay as they
            // were.
            button.backgroundView.setVisibility(View.GONE);
            button.iconView.setVisibility(View.GONE);
        } else if (state == TakePhotoButton.State.PERMISSION_DENIED) {
            //更新按钮状态,权限被拒绝
            button.backgroundView.setVisibility(View.VISIBLE);
            button.iconView.setVisibility(View.VISIBLE);
            // This is the only state that shows the status view, here with a warning icon.
            button.statusView.setVisibility(View.VISIBLE);
            button.statusView.setImageResource(R.drawable.ico_gdpr_warnning);

            button.backgroundView.clearAnimation();
            button.backgroundView.setImageResource(R.drawable.btn_photo_1);
            button.iconView.setImageDrawable(null);
            button.labelView.setText("");
        }

    }
}
