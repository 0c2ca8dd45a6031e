/*
 * Moves the floating calculator window with the finger. A press records the start finger and
 * window positions and swaps in a drag background. Each move shifts the window by the finger
 * offset, clamped to the calculator's bounds, and a release restores the normal background.
 */
package com.st.calc.floating;

import android.view.MotionEvent;
import android.view.View;

import cam.photo.math.calculator.free.R;

class DragListener implements View.OnTouchListener {

    final FloatingCalculator calculator;

    DragListener(FloatingCalculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                calculator.downRawX = rawX;
                calculator.downRawY = rawY;
                calculator.startX = calculator.layoutParams.x;
                calculator.startY = calculator.layoutParams.y;
                calculator.contentView.setBackgroundResource(R.drawable.img_floating_drag);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets run from the current finger back to the press point, so subtracting them
                // from the start position moves the window with the finger. For example, start x
                // 100, press at 50 and finger now at 80 give dx -30 and x 130.
                float dx = calculator.downRawX - rawX;
                float dy = calculator.downRawY - rawY;
                // Movements of 3 pixels or less are ignored and reported as unhandled.
                if (Math.sqrt(dx * dx + dy * dy) > 3) {
                    calculator.layoutParams.x = (int) (calculator.startX - dx);
                    calculator.layoutParams.x = Math.max(calculator.minX, calculator.layoutParams.x);
                    calculator.layoutParams.x = Math.min(calculator.maxX, calculator.layoutParams.x);

                    calculator.layoutParams.y = (int) (calculator.startY - dy);
                    calculator.layoutParams.y = Math.max(0, calculator.layoutParams.y);
                    calculator.layoutParams.y = Math.min(calculator.maxY, calculator.layoutParams.y);

                    calculator.windowManager.updateViewLayout(FloatingCalculator.instance, calculator.layoutParams);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                calculator.contentView.setBackgroundResource(R.drawable.img_floating_projection);
                return true;
            default:
                break;
        }

        return true;
    }
}
