// Stand-in for the support library's LinearLayoutManager (not served), for the RecyclerView
// stand-in: reports which rows are on screen.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Ignored, so rows always stack vertically, unlike the real manager's horizontal option.
     */
    public void setOrientation(int orientation) {
    }

    public int findLastVisibleItemPosition() {
        int last = -1;
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.list.getChildCount(); i++) {
            if (recyclerView.list.getChildAt(i).getLocalVisibleRect(rect)) {
                last = i;
            }
        }
        return last;
    }

    public int getChildCount() {
        return recyclerView.list.getChildCount();
    }

    public int getItemCount() {
        return recyclerView.list.getChildCount();
    }
}
