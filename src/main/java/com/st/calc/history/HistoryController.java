/*
 * Process-wide singleton that links the rest of the app to the on-screen history panel and to the
 * history table. bindLayout must run before showLayout or hideLayout can do anything. It keeps
 * only a weak reference, so once the layout has been collected those calls return without acting.
 * The static record methods go straight to HistoryDatabase with the application context. They are
 * synchronized on the class, so inserts and deletes from different threads run one at a time.
 */
package com.st.calc.history;

import android.view.View;

import cam.photo.math.calculator.free.R;

import com.st.calc.MainApp;
import com.st.calc.db.HistoryBean;
import com.st.calc.db.HistoryDatabase;

import java.lang.ref.WeakReference;

public class HistoryController {

    private static final HistoryController instance = new HistoryController();
    /**
     * A weak reference does not keep the view, or the activity holding it, from being collected.
     */
    private WeakReference<HistoryLayout> layoutRef;

    private HistoryController() {
    }

    public static HistoryController getInstance() {
        return instance;
    }

    public void bindLayout(View contentView) {
        HistoryLayout layout = contentView.findViewById(R.id.history_ly);
        if (layoutRef != null) {
            layoutRef.clear();
        }
        layoutRef = new WeakReference<>(layout);
    }

    public void showLayout(boolean scienceMode) {
        if (layoutRef == null) {
            return;
        }
        HistoryLayout layout = layoutRef.get();
        if (layout == null) {
            return;
        }
        layout.show(scienceMode);
    }

    public boolean hideLayout() {
        if (layoutRef == null) {
            return false;
        }
        HistoryLayout layout = layoutRef.get();
        if (layout == null) {
            return false;
        }
        // Returns true only when a slide-out actually started; it returns false when nothing is
        // bound or the layout is gone.
        return layout.hide();
    }

    public void notifyHidden() {
        HistoryLayout layout = layoutRef.get();
        if (layout != null) {
            layout.onHidden();
        }
    }

    public synchronized static void addRecord(boolean scienceMode, String expression, String result) {
        // The calculator mode picks the record type: science mode stores Type.science, otherwise
        // Type.base.
        HistoryDatabase.from(MainApp.getAppContext()).insert(scienceMode ? HistoryBean.Type.science : HistoryBean.Type.base, expression, result);
    }

    public synchronized static void deleteRecord(HistoryBean historyBean) {
        HistoryDatabase.from(MainApp.getAppContext()).delete(historyBean);
    }

    public synchronized static void clearByType(HistoryBean.Type type) {
        HistoryDatabase.from(MainApp.getAppContext()).deleteByType(type);
    }
}
