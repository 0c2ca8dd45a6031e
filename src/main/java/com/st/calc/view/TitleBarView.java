/*
 * Acts as a title bar whose left and right buttons, title text and title icon are found after
 * inflation and report clicks as Items values to a single OnItemClickListener. Its top margin can
 * be raised by the status bar height; a flag tracks this so repeated calls never stack the inset.
 * It registers with SkinManager and recolours the background, title text and vector icons on every
 * skin change.
 */
package com.st.calc.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.ActivityWindowUtil;
import com.st.skin.manager.listener.SkinChangeListener;
import com.st.skin.manager.core.SkinManager;

public class TitleBarView extends FrameLayout implements View.OnClickListener, SkinChangeListener {

    private ImageView leftButton, rightButton, titleIcon;
    private TextView titleView;
    private OnItemClickListener itemClickListener;
    /**
     * True while the status bar height is included in the top margin; starts false.
     */
    private boolean shifted = false;

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private ImageView redDot;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated children, because the click wiring below uses the
        // results directly.
        leftButton = findViewById(R.id.btn_l);
        titleView = findViewById(R.id.title);
        rightButton = findViewById(R.id.btn_r);
        titleIcon = findViewById(R.id.title_icon);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        titleIcon.setOnClickListener(this);

        redDot = findViewById(R.id.title_red_dot);

        // Applies the inset once at inflation; this needs the view's layout params to be
        // MarginLayoutParams.
        setStatusBarInset(true);
        // Applies the current skin before registering, so the first colours don't wait for a
        // change.
        onSkinChanged();
        SkinManager.getInstance().addSkinChangeListener(this);
    }

    /**
     * Adds or removes one status bar height from the current top margin, and does nothing when
     * already in the requested state. With margin 0 and a 63 px status bar, true gives 63 and
     * false returns it to 0.
     */
    public void setStatusBarInset(boolean shiftView) {
        if (shifted == shiftView) return;
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + (shiftView ? ActivityWindowUtil.getStatusBarHeight(getContext()) : -ActivityWindowUtil.getStatusBarHeight(getContext())),
                layoutParams.rightMargin, layoutParams.bottomMargin);
        setLayoutParams(layoutParams);
        shifted = shiftView;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ImageView getTitleIcon() {
        return titleIcon;
    }

    public ImageView getLeftButton() {
        return leftButton;
    }

    public ImageView getRightButton() {
        return rightButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Constant names mirror the ids of the views that report them.
     */
    public enum Items {
        btn_l, title, title_icon, btn_r
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is dropped.
        if (itemClickListener == null) return;
        if (v == leftButton) {
            itemClickListener.onItemSelected(Items.btn_l);
        } else if (v == titleView) {
            itemClickListener.onItemSelected(Items.title);
        } else if (v == titleIcon) {
            itemClickListener.onItemSelected(Items.title_icon);
        } else if (v == rightButton) {
            itemClickListener.onItemSelected(Items.btn_r);
        }
    }


    public interface OnItemClickListener {
        void onItemSelected(Items item);
    }

    @Override
    public void onSkinChanged() {
        int iconColor = SkinManager.getInstance().getColor(R.color.main_top_icon_color2);
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_top_bg));
        // Text colour and icon tints apply only on API 21 and later, where VectorDrawable exists;
        // older devices get only the background. Non-vector drawables keep their own colours.
        if (Build.VERSION.SDK_INT >= 21) {
            titleView.setTextColor(iconColor);
            Drawable leftTemp = leftButton.getDrawable();
            if (leftTemp != null && leftTemp instanceof VectorDrawable) {
                ((VectorDrawable) leftTemp).setTint(iconColor);
            }
            Drawable rightTemp = rightButton.getDrawable();
            if (rightTemp != null && rightTemp instanceof VectorDrawable) {
                ((VectorDrawable) rightTemp).setTint(iconColor);
            }
            Drawable titleTemp = titleIcon.getDrawable();
            if (titleTemp != null && titleTemp instanceof VectorDrawable) {
                ((VectorDrawable) titleTemp).setTint(iconColor);
            }
        }
    }
}
