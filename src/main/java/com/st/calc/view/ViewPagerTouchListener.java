/*
 * Turns short taps on the page indicator into page selection. A down records time and x and
 * returns true so the rest of the gesture arrives. An up within 200 ms selects a page from the dot
 * positions and moves the ViewPager to it; all other events return false.
 */
package com.st.calc.view;

import android.view.MotionEvent;
import android.view.View;

class ViewPagerTouchListener implements View.OnTouchListener {
    ViewPagerTouchListener(ViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    final ViewPagerIndicator indicator;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                indicator.downTime = System.currentTimeMillis();
                indicator.downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // a short tap selects the page whose dot lies under the touch
                if (System.currentTimeMillis() - indicator.downTime < 200) {
                    int selected = 0;
                    for (int i = 0; i < indicator.dots.size(); i++) {
                        // Selects one past the last dot whose end, plus dotSize and half the
                        // spacing, lies left of the tap, capped at the last index. With ends at 4,
                        // 16 and 40 (dotSize 4, spacing 8) and a tap at 30, page 2 is chosen.
                        if (indicator.dots.get(i).endX + indicator.dotSize + indicator.dotSpacing / 2 < indicator.downX) {
                            selected = Math.min(i + 1, indicator.dots.size() - 1);
                        }
                    }
                    // viewPager must have been assigned before any tap.
                    indicator.viewPager.setCurrentItem(selected);
                }
                break;
        }
        return false;
    }
}
