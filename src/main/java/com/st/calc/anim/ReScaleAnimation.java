/*
 * Scales a view partway toward the target and back again: after the threshold point, the
 * animation's progress is mirrored before the normal scale is applied.
 */
package com.st.calc.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class ReScaleAnimation extends ScaleAnimation {

    private float threshold = 0.5f;

    public ReScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    public ReScaleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With the 0.5 threshold, time 0.7 becomes 0.3. The peak at 0.5 is halfway between the
        // from and to values, and time 1 returns to the start scale.
        if (interpolatedTime > threshold) {
            interpolatedTime = 1 - interpolatedTime;
        }
        super.applyTransformation(interpolatedTime, t);
    }

}
