/*
 * Covers the history panel in MainActivity and the ordering of history records. Records are added
 * through HistoryController.addRecord, where the first argument selects which calculator a record
 * belongs to. The panel lists only records added with true, and its clear action removes only
 * those, leaving the record added with false, which has base type. Touch events go straight to
 * onTouchEvent to test drag-to-hide and row taps. Popup actions are reached through Robolectric's
 * latest popup window, and the last test checks HistoryRecordComparator and the day helpers on
 * hand-built records.
 */
package com.st.calc.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.db.HistoryBean;
import com.st.calc.db.HistoryDatabase;
import com.st.calc.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class HistoryTest extends AppRule {

    /**
     * The list's first child is the group whose children are the row views, one per record.
     */
    private ViewGroup rows(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.history_rv)).getChildAt(0);
    }

    private PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Calls onTouchEvent directly, so no parent can intercept the event. All events use time 0.
     */
    private void touch(View view, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsRecordsOfTheCalculator() {
        MainActivity activity = startMain();
        HistoryController.addRecord(true, "12+3", "15");
        HistoryController.addRecord(true, "2×5", "10");
        // This record is added with false, so it must not appear in the panel, which shows two
        // rows.
        HistoryController.addRecord(false, "1+1", "2");
        activity.findViewById(R.id.history).performClick();
        settle(400);
        HistoryLayout layout = activity.findViewById(R.id.history_ly);
        assertEquals(View.VISIBLE, layout.getVisibility());
        ViewGroup rows = rows(activity);
        assertEquals(2, rows.getChildCount());
        assertEquals("12+3", text(rows.getChildAt(0), R.id.in_tx));
        // Rows follow the order the records were added, so the second row holds 2×5 = 10.
        assertEquals("10", text(rows.getChildAt(1), R.id.out_tx));
        assertEquals(activity.getString(R.string.history_today), text(rows.getChildAt(0), R.id.item_title));
        // an upward drag on the panel hides it; a plain tap after a drag leaves it shown
        touch(layout, MotionEvent.ACTION_DOWN, 100, 300);
        // A 100 px upward move between down and up counts as the drag that hides the panel.
        touch(layout, MotionEvent.ACTION_MOVE, 100, 200);
        touch(layout, MotionEvent.ACTION_UP, 100, 200);
        settle(400);
        assertEquals(View.GONE, layout.getVisibility());
        HistoryController.getInstance().showLayout(true);
        settle(400);
        touch(layout, MotionEvent.ACTION_DOWN, 100, 300);
        // A down and up at the same point, with no move, leaves the panel open.
        touch(layout, MotionEvent.ACTION_UP, 100, 300);
        settle(400);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // back hides the panel first, and so does its retract button
        activity.onBackPressed();
        // Back hides the panel at once, without any settle.
        assertEquals(View.GONE, layout.getVisibility());
        HistoryController.getInstance().showLayout(true);
        settle(400);
        activity.findViewById(R.id.retract).performClick();
        settle(400);
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void popupCopiesRecalculatesAndDeletes() {
        MainActivity activity = startMain();
        HistoryController.addRecord(true, "7×6", "42");
        HistoryController.addRecord(true, "1+2", "3");
        HistoryController.getInstance().showLayout(true);
        settle(400);
        View first = rows(activity).getChildAt(0);
        // a tap on the row's scroller clicks the row, also after a drag that the list took over
        View scroller = ((ViewGroup) first.findViewById(R.id.item_clickable)).getChildAt(1);
        // A down, a 50 px move and a cancel stand in for a drag the list took over. The down and
        // up that follow at one point must still click the row and open its popup.
        touch(scroller, MotionEvent.ACTION_DOWN, 10, 10);
        touch(scroller, MotionEvent.ACTION_MOVE, 60, 10);
        touch(scroller, MotionEvent.ACTION_CANCEL, 60, 10);
        touch(scroller, MotionEvent.ACTION_DOWN, 10, 10);
        touch(scroller, MotionEvent.ACTION_UP, 10, 10);
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.copy_all).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The stored input 7×6 is copied with * and joined to the result as 7*6=42. The popup
        // closes after copying.
        assertEquals("7*6=42", cm.getText().toString());
        assertFalse(popup.isShowing());

        first.findViewById(R.id.item_clickable).performClick();
        // Deletes the first row's record, which is 7×6, leaving only 1+2.
        latestPopup().getContentView().findViewById(R.id.delete).performClick();
        settle(100);
        assertEquals(1, HistoryDatabase.getInstance().getAll().size());
        assertEquals("1+2", HistoryDatabase.getInstance().getAll().get(0).getInput());

        // After the delete, the first row holds 1+2. Recalculate puts its input back in the
        // calculator and hides the panel.
        rows(activity).getChildAt(0).findViewById(R.id.item_clickable).performClick();
        latestPopup().getContentView().findViewById(R.id.recalculator).performClick();
        settle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.history_ly).getVisibility());
        assertEquals("1+2", ((TextView) activity.findViewById(R.id.in_text)).getText().toString());
    }

    @Test
    public void clearDeletesOnlyThatTypeAfterConfirming() {
        MainActivity activity = startMain();
        HistoryController.addRecord(true, "1+1", "2");
        HistoryController.addRecord(false, "2+2", "4");
        HistoryController.getInstance().showLayout(true);
        settle(400);
        activity.findViewById(R.id.history_delete).performClick();
        settle(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The clear button deletes only after its confirmation dialog is accepted.
        dialog.findViewById(R.id.btn_yes).performClick();
        settle(600);
        List<HistoryBean> left = HistoryDatabase.getInstance().getAll();
        assertEquals(1, left.size());
        // Only the record added with false survives, and it has base type.
        assertEquals(HistoryBean.Type.base, left.get(0).getType());
        // Once the list is cleared, the panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.history_ly).getVisibility());
    }

    @Test
    public void rowsAreGroupedByDayOldestFirst() {
        long now = System.currentTimeMillis();
        long day = 86400000L;
        // The beans are built directly with set timestamps, so no database or activity is needed.
        HistoryBean today = new HistoryBean(1, HistoryBean.Type.base, "a", "1", now);
        HistoryBean yesterday = new HistoryBean(2, HistoryBean.Type.base, "b", "2", now - day);
        HistoryBean old = new HistoryBean(3, HistoryBean.Type.base, "c", "3", now - 5 * day);
        HistoryBean oldSameTime = new HistoryBean(4, HistoryBean.Type.base, "d", "4", now - 5 * day);
        List<HistoryBean> list = new ArrayList<>(List.of(today, oldSameTime, yesterday, old));
        list.sort(new HistoryRecordComparator(null));
        // The comparator sorts oldest first. Equal timestamps compare as 0, and List.sort is
        // stable, so oldSameTime stays ahead of old, as in the input.
        assertEquals(List.of(oldSameTime, old, yesterday, today), list);
        assertEquals(0, new HistoryRecordComparator(null).compare(old, oldSameTime));
        assertEquals("T", today.getDayTitle("T", "Y"));
        assertEquals("Y", yesterday.getDayTitle("T", "Y"));
        // Records older than yesterday get a date title in the form yyyy-MM-dd instead of T or Y.
        assertTrue(old.getDayTitle("T", "Y").matches("\\d{4}-\\d{2}-\\d{2}"));
        assertNotEquals(today.getDay(), yesterday.getDay());
        assertEquals(old.getDay(), oldSameTime.getDay());
        // getDay counts days in local time: the zone offset is added before dividing by the
        // milliseconds in a day. An offset of +3600000 shifts the day boundary by one hour.
        assertEquals((now + TimeZone.getDefault().getOffset(now)) / day, today.getDay());
    }
}
