/*
 * Draws a rectangle with a default Paint on top of the view's normal content each time the view
 * draws.
 */
package com.st.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * color indicator item.
 */
public class ColorIndicatorItem extends View{

    private float dimmedAlpha = 0.7f, fullAlpha = 1.0f;
    private Paint paint;
    /**
     * Starts as an empty rectangle, so nothing shows until code in this package sets it in view
     * coordinates.
     */
    Rect bounds = new Rect();

    public ColorIndicatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public ColorIndicatorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRect(bounds, paint);
    }

}
