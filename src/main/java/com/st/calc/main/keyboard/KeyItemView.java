/*
 * Text key button that can also draw an image icon and a fading press effect. setKey fills the
 * text, or a lazily created ImageView, from the Key's resources and rebinds the view tag to the
 * key. Measure, layout and draw then handle the icon whenever the key has a drawable. Touches
 * drive the GradientFadeDrawable's press and release. Skin-enabled keys fetch drawables through
 * SkinManager and keep a skin-change listener registered while the icon exists and the view is
 * attached.
 */
package com.st.calc.main.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.st.skin.manager.core.SkinManager;
import com.st.skin.manager.listener.SkinChangeListener;

public class KeyItemView extends AppCompatTextView implements KeyView {
    ImageView icon;
    IKeyBoard.Key key;
    /**
     * Created in onFinishInflate, so getPressEffect, touch handling and size handling expect an
     * inflated view.
     */
    GradientFadeDrawable pressEffect;
    /**
     * Read from the "enable" attribute in the skin namespace, default false; the one-argument
     * constructor leaves it false.
     */
    boolean skinEnabled;
    private SkinChangeListener skinObserver = new KeyItemSkinListener(this);
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private int normalFillRes;
    private int pressedFillRes;
    private int normalStrokeRes;
    private int pressedStrokeRes;

    public KeyItemView(Context context) {
        super(context);
    }

    public KeyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinEnabled = attrs.getAttributeBooleanValue(
                "http://schemas.android.com/android/skin", "enable", false);
    }

    public KeyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinEnabled = attrs.getAttributeBooleanValue(
                "http://schemas.android.com/android/skin", "enable", false);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        pressEffect = new GradientFadeDrawable();
    }

    /**
     * Creates the ImageView on first use only; for skin-enabled keys, that first creation is also
     * when the skin listener is registered.
     */
    public ImageView getIcon() {
        if (icon == null) {
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (skinEnabled) {
                registerSkin();
            }
        }
        return icon;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A key that was registered before a detach follows skin changes again.
        if (skinEnabled && icon != null) {
            registerSkin();
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops skin updates while detached; onAttachedToWindow adds the listener back when the
        // icon exists.
        unregisterSkin();
    }

    public void unregisterSkin() {
        SkinManager.getInstance().removeSkinChangeListener(skinObserver);
    }

    public void registerSkin() {
        SkinManager.getInstance().addSkinChangeListener(skinObserver);
    }

    @Override
    public void setKey(IKeyBoard.Key key) {
        this.key = key;
        // A string resource wins over keyText; for example, solve shows R.string.solve rather than
        // its empty keyText.
        if (key.hasStringRes()) {
            setText(key.textId);
        } else {
            setText(key.keyText);
        }

        // Clears a leftover image when switching from an icon key to a text key, for example from
        // back to clr.
        if (!key.hasDrawableRes() && icon != null) {
            icon.setImageDrawable(null);
        }
        if (key.hasDrawableRes()) {
            if (skinEnabled) {
                getIcon().setImageDrawable(
                        SkinManager.getInstance().getDrawable(key.drawableId));
            } else {
                getIcon().setImageDrawable(getResources().getDrawable(key.drawableId));
            }
        }
        // The argument is ignored by the override below, which stores the new key as the tag so
        // getKeyItemView finds this view under its current key.
        setTag(null);
        requestLayout();
    }

    @Override public void setTag(Object tag) {
        // tag与key绑定，方便通过key找到对应的view
        super.setTag(key);
    }

    final void applySkinColors() {
        // A resource id of 0 or less yields color 0; positive ids are resolved through SkinManager
        // so the colors follow the active skin.
        int gNormalColor = normalFillRes > 0 ? SkinManager.getInstance().getColor(normalFillRes) : 0;
        int gPressedColor =
                pressedFillRes > 0 ? SkinManager.getInstance().getColor(pressedFillRes) : 0;
        int sNormalColor = normalStrokeRes > 0 ? SkinManager.getInstance().getColor(normalStrokeRes) : 0;
        int sPressedColor =
                pressedStrokeRes > 0 ? SkinManager.getInstance().getColor(pressedStrokeRes) : 0;
        pressEffect.setGradientColors(gNormalColor, gPressedColor);
        pressEffect.setColors(sNormalColor, sPressedColor);
    }

    @Override
    public GradientFadeDrawable getPressEffect() {
        return pressEffect;
    }

    @Override public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (icon != null) {
            icon.setSelected(selected);
        }
    }

    @Override
    public IKeyBoard.Key getKey() {
        return key;
    }

    /**
     * key must be set before the first measure; measuring the icon here also creates it, and
     * onLayout and onDraw then use it.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (key.drawableId != 0) {
            getIcon().measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (key.drawableId != 0) {
            icon.layout(left, top, right, bottom);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressEffect.press();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressEffect.release();
        }
        // super still receives every event, so click and long-click handling continue alongside
        // the press effect.
        return super.onTouchEvent(event);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (key.drawableId != 0) {
            canvas.save();
            // The canvas is rotated around the view center by the icon's own rotation, so rotating
            // the icon spins the image in place.
            canvas.rotate(icon.getRotation(), getWidth() / 2, getHeight() / 2);
            icon.draw(canvas);
            canvas.restore();
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are this view's frame from getLeft, getTop, getRight and getBottom, each pulled
        // in by its padding.
        pressEffect.setBounds(getLeft() + getPaddingLeft(),
                getTop() + getPaddingTop(),
                getRight() - getPaddingRight(),
                getBottom() - getPaddingBottom());
    }

    public void attachAnimator(ValueAnimator animator) {
        // One listener is created and reused, so detachAnimator removes the same instance that
        // attachAnimator added.
        if (this.updateListener == null) {
            updateListener = new KeyItemInvalidateListener(this);
        }
        animator.addUpdateListener(updateListener);
    }

    public void detachAnimator(ValueAnimator animator) {
        animator.removeUpdateListener(updateListener);
    }

}
