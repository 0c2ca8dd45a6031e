// Stand-in for the support library's DrawerLayout, which support-v4 r7 lacks: a FrameLayout whose
// child with layout_gravity start is a drawer that slides in over the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<>();
    private boolean open;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * The gravity argument is ignored here. The support DrawerLayout instead reports on the drawer
     * that has that gravity.
     */
    public boolean isDrawerOpen(int gravity) {
        return open;
    }

    public void openDrawer(int gravity) {
        setOpen(true);
    }

    public void closeDrawers() {
        setOpen(false);
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int g = ((LayoutParams) child.getLayoutParams()).gravity;
            if (g != -1 && (Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.LEFT) == Gravity.LEFT) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = drawer();
        if (drawer != null) {
            drawer.setTranslationX(open ? 0 : -drawer.getWidth());
        }
    }

    /**
     * The drawer moves at once, with one slide callback at 0 or 1, and onDrawerStateChanged is
     * never called. The support DrawerLayout animates the slide and reports each state change.
     */
    private void setOpen(boolean value) {
        View drawer = drawer();
        if (open == value || drawer == null) {
            return;
        }
        open = value;
        drawer.setTranslationX(open ? 0 : -drawer.getWidth());
        drawer.bringToFront();
        for (DrawerListener l : new ArrayList<>(listeners)) {
            l.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                l.onDrawerOpened(drawer);
            } else {
                l.onDrawerClosed(drawer);
            }
        }
    }
}
