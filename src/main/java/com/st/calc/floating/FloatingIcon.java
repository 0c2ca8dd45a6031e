/*
 * Manages a single small icon window that floats over other apps and opens the calculator when
 * tapped. The static instance is created on first show, and its root view is inflated and added to
 * the window only once. After that, show and hideIcon only toggle visibility, while hide removes
 * the view and drops the instance. The touch and animation listeners read and write this object's
 * package fields to drag the icon and slide it to an edge.
 */
package com.st.calc.floating;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cam.photo.math.calculator.free.R;

public class FloatingIcon {


    /**
     * Fraction of the screen height used for the icon's top margin, and by the calculator panel
     * for its start height; 6 puts the icon one sixth of the way down.
     */
    static int screenDivisor = 6;

    private static FloatingIcon instance;

    WindowManager windowManager;
    ValueAnimator animator;
    WindowManager.LayoutParams layoutParams;
    Context context;
    /**
     * Set on press and release by IconTouchListener; releaseX is where the icon was let go, and
     * the animator slides from startX.
     */
    int startX, startY, releaseX;
    /**
     * Bounds in pixels that keep at least half the icon on screen horizontally. midX is the x that
     * centres the icon, and it separates left from right for snapping.
     */
    int minX, maxX, minY, maxY, midX, iconSize, screenWidth;

    private int topMargin;

    View rootView;
    boolean dragging;
    ImageView iconView;
    float downRawX, downRawY;


    private FloatingIcon(Context context) {

        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        topMargin = screenHeight / screenDivisor;
        iconSize = context.getResources().getDimensionPixelOffset(R.dimen.flag_icon_wh);
        minX = -iconSize / 2;
        maxX = screenWidth - iconSize / 2;
        midX = (screenWidth - iconSize) / 2;
        minY = 0;
        maxY = screenHeight - iconSize;

    }

    protected static void show(Context context) {
        if (instance == null) {
            instance = new FloatingIcon(context);
        }
        instance.addToWindow();
    }

    static boolean isShowing() {
        // Counts as showing only while the view exists and is VISIBLE, so an icon hidden by
        // hideIcon reports false.
        return instance != null && instance.rootView.getVisibility() == View.VISIBLE;
    }

    protected static void hide() {
        if (instance != null) {
            instance.removeFromWindow();
            instance = null;
        }
    }


    private void addToWindow() {
        // After hideIcon, the existing view is simply made visible again.
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.float_window_view, null);
        iconView = rootView.findViewById(R.id.float_icon);
        iconView.setOnTouchListener(new IconTouchListener(this));
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new IconAnimationListener(this));
        windowManager.addView(rootView, createLayoutParams());
    }

    private WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        // Starts half tucked past the right edge, at the top margin.
        layoutParams.x = screenWidth - iconSize / 2;
        layoutParams.y = topMargin;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }

    private void removeFromWindow() {
        // The view is removed only when the view is attached to a window; rootView is cleared either way.
        if (rootView != null && rootView.isAttachedToWindow()) {
            windowManager.removeView(rootView);
        }
        rootView = null;
    }


    final void hideIcon() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }


}
