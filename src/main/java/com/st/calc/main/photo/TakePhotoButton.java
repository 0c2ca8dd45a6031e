/*
 * Camera button that shows capture progress through State and reports clicks to a StateListener.
 * setState records the state and posts a StateUpdateTask that rewrites the child views. The
 * TAKEING branch starts a 300 ms shrink whose end, through ScaleEndListener, starts an endless
 * spin. While attached to a window, the button receives connectivity broadcasts through
 * NetworkChangeReceiver and switches to NET_ERROR or back to PREVIEW, telling the listener NET_OK
 * on recovery. Child views are looked up in onFinishInflate, so the inflated layout must contain
 * them.
 */
package com.st.calc.main.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.anim.ReScaleAnimation;

/**
 * 拍照 按钮
 */

public class TakePhotoButton extends FrameLayout implements View.OnClickListener {

    /**
     * onNetOk passes NET_OK to the listener but sets PREVIEW as the button's own state.
     */
    public static enum State {
        PREVIEW,
        TAKEING,

        /*
            网络错误
         */
        NET_ERROR,

        /*
            失败
         */
        FAILURE,

        /*
            激励广告
         */
        REWORD_AD,

        /*
            成功
         */
        OK,

        /*
            loading
         */
        GP_LOADING,

        /*
            免费模式
         */
        FREE_TRIAL,

        /*
            网络恢复
         */
        NET_OK,

        /*
            权限拒绝
         */
        PERMISSION_DENIED
    }

    /**
     * Called with the current state on a click, with FREE_TRIAL for the free-trial view, and with
     * NET_OK when the network returns.
     */
    interface StateListener {
        void onStateChanged(TakePhotoButton.State state);
    }

    private View buttonView;
    private View freeTrialView;
    /**
     * These views are package-private so StateUpdateTask can change them directly.
     */
    ImageView backgroundView;
    ImageView statusView;
    ImageView iconView;
    TextView labelView;
    private ReScaleAnimation scaleAnimation;
    private RotateAnimation rotateAnimation;
    private AlphaAnimation fadeAnimation;
    private Animation.AnimationListener scaleListener = new ScaleEndListener(this);

    /**
     * The state starts null, so the first setState call always posts an update.
     */
    private TakePhotoButton.State state;

    private TakePhotoButton.StateListener stateListener;

    public TakePhotoButton(Context context) {
        super(context);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundView = findViewById(R.id.btn_bg);
        iconView = findViewById(R.id.btn_img);
        statusView = findViewById(R.id.btn_status);
        labelView = findViewById(R.id.btn_text);
        buttonView = findViewById(R.id.btn);
        // Clicks on this inner view, not on the frame itself, reach onClick.
        buttonView.setOnClickListener(this);
    }

    private boolean netError;

    public boolean isNetError() {
        return netError;
    }

    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered on each attach and unregistered on each detach. Unregistering
        // a receiver that isn't registered throws, so the two calls must stay paired.
        getContext().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(networkReceiver);
    }

    /**
     * 设置事件监听器
     */
    public void setStateListener(TakePhotoButton.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * @return 按钮状态
     */
    public State getState() {
        return state;
    }

    /**
     * 修改按钮状态
     */
    public void setState(State state) {
        // Setting the same state again posts nothing.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // post lets callers on any thread change the state, while the view work runs on the UI
        // thread.
        post(new StateUpdateTask(this, state));
    }

    @Override
    public void onClick(View v) {
        if (stateListener == null) {
            return;
        }

        if (buttonView == v) {
            // Clicks while in NET_ERROR are swallowed, so the listener hears nothing.
            if (state != State.NET_ERROR) {
                //非网络错误时，把当前状态回调给监听器
                this.stateListener.onStateChanged(state);
            }

        } else if (freeTrialView == v) {
            stateListener.onStateChanged(State.FREE_TRIAL);
        }

    }

    final void startScaleAnimation() {
        backgroundView.clearAnimation();

        // The animation is created once and reused; its listener makes the end of the shrink start
        // the spin.
        if (scaleAnimation == null) {
            scaleAnimation = new ReScaleAnimation(1f, 0.8f, 1f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setAnimationListener(scaleListener);
        }

        backgroundView.startAnimation(scaleAnimation);
    }

    final void startRotateAnimation() {


        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            // The linear interpolator makes each 1-second turn run at constant speed, restarting
            // forever until the animation is cleared.
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }

        backgroundView.clearAnimation();
        backgroundView.setImageResource(R.drawable.btn_photo_loading);
        backgroundView.startAnimation(rotateAnimation);
    }

    final void showSuccess() {
        iconView.setImageResource(R.drawable.ico_photo_success);
        iconView.clearAnimation();
       // The fade is built once as a 300 ms change from invisible to opaque and restarted on each
       // success.
       if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0, 1f);
            fadeAnimation.setDuration(300);
        }

        iconView.startAnimation(fadeAnimation);
    }

    /**
     * 网络链接异常
     */
    private void onNetError() {
        // The flag is set before the state so isNetError already reports it when the update is
        // posted.
        netError = true;
        setState(State.NET_ERROR);
    }

    private void onNetOk() {
        netError = false;
        // This runs on every broadcast that finds a connected network, not only after an error, so
        // each one returns the button to PREVIEW and notifies the listener.
        setState(State.PREVIEW);
        if (stateListener != null) {
            stateListener.onStateChanged(State.NET_OK);
        }
    }

    final void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

        // No active network, meaning null info, counts as an error.
        if (activeInfo != null && activeInfo.isConnected()) {
            onNetOk();
        } else {
            onNetError();
        }
    }
}
