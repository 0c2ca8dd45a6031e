/*
 * A TextSwitcher that owns two inflated labels and changes text with a sliding, fading animation.
 * The incoming view fades in while moving from one switcher height away to its place, and the
 * outgoing view fades out while moving a further height in the same direction. The size and colour
 * setters apply to both labels, so the switch never shows a visible style change.
 */
package com.st.calc.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.util.AutoSizeTextHelper;

import java.util.ArrayList;
import java.util.List;

public class OutTextSwitcher extends TextSwitcher {

    /**
     * Each is replaced when its create method runs again.
     */
    private FlipAnimation inAnimation;
    private FlipAnimation outAnimation;
    /**
     * These are the two children that the switcher alternates between.
     */
    private List<TextView> labels = new ArrayList<>();

    public OutTextSwitcher(Context context) {
        this(context, null);
    }

    public OutTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLabels();
    }

    private void initLabels() {
        // Two labels are created, which is the number of children a ViewSwitcher alternates
        // between.
        labels.add(createLabel());
        labels.add(createLabel());

        setInAnimation(createInAnimationSet());
        setOutAnimation(createOutAnimationSet());
    }

    private FlipAnimation createFlipAnimation(boolean reverse, boolean upDown) {
        final FlipAnimation animation = new FlipAnimation(reverse, upDown);
        // An AnimationSet that has its own duration passes it to its children, so inside the sets
        // below this animation runs for 500 ms rather than 1200.
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    private TextView createLabel() {
        // Inflating with a null root leaves the label without layout params. The fallback then
        // applies: match parent both ways (-1) and centred vertically.
        final TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.calculator_out_text, null);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) label.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        }
        addView(label, layoutParams);
        return label;

    }

    /**
     * Sets the size and attaches the auto-size helper to each label, limited to one line.
     */
    public void setLabelTextSize(int compoundPaddingRight, float paddingRatio, int unit, float size) {
        for (TextView label : labels) {
            label.setTextSize(unit, size);
            AutoSizeTextHelper.attach(label).setMinTextSize(compoundPaddingRight, paddingRatio).setMaxLines(1);
        }
    }

    public void setLabelTextColor(int color) {
        for (TextView label : labels) {
            label.setTextColor(color);
        }
    }

    /**
     * Every child is one of the labels, so the current view can be cast to TextView.
     */
    public CharSequence getCurrentText() {
        return ((TextView) getCurrentView()).getText();
    }

    public AnimationSet createInAnimationSet() {
        // reverse is true, so the camera y offset runs from -height to 0. The out animation runs
        // from 0 to +height, which keeps the two labels one height apart and moving the same way.
        inAnimation = createFlipAnimation(true, true);

        // Passing true makes the children share the set's interpolator in place of their own.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation(0.f, 1.f));
        animationSet.addAnimation(inAnimation);
        animationSet.setDuration(500);

        return animationSet;
    }

    public AnimationSet createOutAnimationSet() {
        outAnimation = createFlipAnimation(false, true);

        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation(1.f, 0.f));
        animationSet.addAnimation(outAnimation);
        animationSet.setDuration(500);

        return animationSet;
    }

    class FlipAnimation extends Animation {

        private Camera camera;
        private final boolean reverse;
        private final boolean downward;
        private float pivotX, pivotY;

        public FlipAnimation(boolean reverse, boolean downward) {
            this.reverse = reverse;
            this.downward = downward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();

            // The pivot is the switcher's bottom-right corner, read once each time the animation
            // is initialized.
            pivotY = OutTextSwitcher.this.getHeight();
            pivotX = OutTextSwitcher.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = pivotX;
            final float centerY = pivotY;
            final Camera camera = this.camera;
            // Both animations here are created with downward true, so the factor is +1.
            final int factor = downward ? 1 : -1;

            final Matrix matrix = t.getMatrix();
            // save and restore return the camera to its untouched state for the next frame.
            camera.save();
            if (reverse) {
                camera.translate(0, factor * pivotY * (interpolatedTime -1), 0);
            } else {
                camera.translate(0, factor * pivotY * interpolatedTime, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the origin to the pivot and back, so the camera matrix is applied about
            // (pivotX, pivotY).
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
