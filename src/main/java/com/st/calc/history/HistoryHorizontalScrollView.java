/*
 * Horizontal scroll container for a history row that still lets a plain tap reach its parent. It
 * tracks each gesture in raw screen coordinates. A down records the start, a move sets a flag once
 * the finger has travelled more than 10 pixels, and an up without that flag calls performClick on
 * the parent. Every event is then passed on to HorizontalScrollView, so scrolling works as usual.
 */
package com.st.calc.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class HistoryHorizontalScrollView extends HorizontalScrollView {

    private float downX;
    private float downY;
    private boolean moved;

    public HistoryHorizontalScrollView(Context context) {
        super(context);
    }

    public HistoryHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs ,defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = x - downX;
                float offsetY = y - downY;
                // The test uses straight-line distance. A move of 6px across and 8px down is
                // exactly 10 and still counts as a tap, while 7 and 8 give about 10.6 and mark a
                // drag.
                if (!moved && (Math.sqrt(offsetX * offsetX + offsetY * offsetY) > 10)) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a tap clicks the parent; the flag is reset on every down and up, so a
                // gesture that ends in a cancel does not carry it into the next one.
                if (!moved) {
                    ViewGroup p = (ViewGroup) getParent();
                    p.performClick();
                }
                moved = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
