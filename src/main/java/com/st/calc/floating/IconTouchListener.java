/*
 * Handles touches on the floating icon. A press records the finger and icon positions, and moves
 * drag the icon once a drag has started. A release opens the calculator panel when the finger
 * moved less than 10 pixels each way, and always starts the slide to an edge.
 */
package com.st.calc.floating;

import android.view.MotionEvent;
import android.view.View;

class IconTouchListener implements View.OnTouchListener {
    final FloatingIcon icon;

    IconTouchListener(FloatingIcon icon) {
        this.icon = icon;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action  = event.getAction();
        final float rawX;
        final float rawY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                rawX    = event.getRawX();
                rawY    = event.getRawY();
                icon.downRawX = rawX;
                icon.downRawY = rawY;
                icon.startX = icon.layoutParams.x;
                icon.startY = icon.layoutParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                rawX    = event.getRawX();
                rawY    = event.getRawY();
                final float dx = rawX - icon.downRawX;
                final float dy = rawY - icon.downRawY;
                // Dragging begins once the finger is more than 3 pixels from the press point and
                // lasts until release. For example, a move of 2 by 2 pixels, about 2.8, does not
                // start it.
                if (!icon.dragging && Math.sqrt(dx * dx + dy * dy) > 3) {
                    icon.dragging = true;
                    icon.iconView.setAlpha(255);
                }
                if (icon.dragging) {
                    // Unlike the panel's drag listener, offsets run from the press point to the
                    // finger, so they are added to the start position.
                    icon.layoutParams.x = (int) (icon.startX + dx);
                    icon.layoutParams.x = Math.max(icon.minX, icon.layoutParams.x);
                    icon.layoutParams.x = Math.min(icon.maxX, icon.layoutParams.x);
                    icon.layoutParams.y = (int) (icon.startY + dy);
                    icon.layoutParams.y = Math.max(icon.minY, icon.layoutParams.y);
                    icon.layoutParams.y = Math.min(icon.maxY, icon.layoutParams.y);
                    if (icon.rootView != null) {
                        icon.windowManager.updateViewLayout(icon.rootView, icon.layoutParams);
                    }
                    return true;
                }
                // Small movements before a drag begins are left unhandled.
                return false;
            case MotionEvent.ACTION_UP:
                rawX    = event.getRawX();
                rawY    = event.getRawY();
                if (Math.abs(rawX - icon.downRawX) < 10 && Math.abs(rawY - icon.downRawY) < 10) {
                    FloatingCalculator.show(icon.context);
                    icon.hideIcon();
                    FloatingManager.getInstance().notifyListeners();
                }
                // The start and release positions feed IconAnimationListener, which slides the
                // icon from here.
                icon.releaseX = icon.layoutParams.x;
                icon.startX = icon.layoutParams.x;
                icon.startY = icon.layoutParams.y;
                icon.animator.start();
                icon.dragging = false;
                // Image alpha 178 out of 255, about 70 percent, marks the idle icon, while 255
                // keeps it fully opaque during a drag.
                icon.iconView.setAlpha(178);
                return true;
            default:
                break;
        }
        return true;
    }

}
