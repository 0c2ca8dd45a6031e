/*
 * Slide-down panel that shows the calculation history for the current calculator mode and hides
 * itself on several gestures. show loads all records from HistoryDatabase, keeps those of the
 * requested type, sorts them with HistoryRecordComparator and hands them to HistoryAdapter before
 * sliding in. hide slides the panel out and sets it GONE, and neither starts while the opposite
 * animation is still running. Touch handling has two layers. dispatchTouchEvent watches every
 * gesture, including those the list consumes, for an upward drag at the list's end. onTouchEvent
 * handles gestures that reach the panel itself and shows or hides it by vertical swipe direction.
 */
package com.st.calc.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.DensityUtil;
import com.st.calc.db.HistoryBean;
import com.st.calc.db.HistoryDatabase;
import com.st.calc.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryLayout extends LinearLayout implements View.OnClickListener {

    View deleteView;
    View retractView;
    View emptyView;
    RecyclerView historyRecycler;
    HistoryAdapter adapter;
    /**
     * Mode of the records last shown; clearHistory and onTouchEvent reuse it.
     */
    boolean scienceMode;
    /**
     * Both animations are built once and reused. hide and show check their started and ended state
     * to avoid overlapping slides.
     */
    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    private Comparator<HistoryBean> comparator = new HistoryRecordComparator(this);
    private int touchSlop;
    //触摸按下点
    final float[] touchDownPos = new float[2];
    //最后一次移动点
    final float[] touchLastPos = new float[2];
    /**
     * Start of the current gesture as seen by dispatchTouchEvent, and how far it has pulled upward
     * while the list's end was visible.
     */
    float dragStartY;
    float dragStartX;
    float dragDistance;

    public HistoryLayout(Context context) {
        super(context);
        setUp();
    }

    public HistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public HistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    public HistoryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp();
    }

    private void setUp() {
        HistoryDatabase.from(getContext());

        // Slides in from one full own height above the final position down to rest, over 300 ms.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setInterpolator(new AccelerateInterpolator());
        slideInAnimation.setDuration(300);

        // Mirror of the slide-in: it moves from rest to one own height upward.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        slideOutAnimation.setInterpolator(new AccelerateInterpolator());
        slideOutAnimation.setDuration(300);

        //touchSlop是控件的滚动常数，当用户的滑动操作的距离大于这个值的时候就会产生滑动事件。
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        retractView = findViewById(R.id.retract);
        historyRecycler = findViewById(R.id.history_rv);
        emptyView = findViewById(R.id.empty_data);
        deleteView = findViewById(R.id.history_delete);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecycler.setLayoutManager(linearLayoutManager);
        adapter = new HistoryAdapter(getContext());
        historyRecycler.setAdapter(adapter);

        // With nested scrolling off, the list does not pass its scroll to enclosing scrolling
        // parents.
        historyRecycler.setNestedScrollingEnabled(false);

        deleteView.setOnClickListener(this);
        retractView.setOnClickListener(new RetractClickListener(this));
    }

    final void clearHistory() {
        // The list empties at once and the stored records of the current mode are deleted. The
        // panel hides after 300 ms, the same length as the slide animations.
        adapter.setItems(null);
        HistoryController.clearByType(scienceMode ? HistoryBean.Type.science : HistoryBean.Type.base);

        // 隐藏列表
        postDelayed(new HideLayoutTask(this), 300);
    }

    /**
     * True when the adapter's last position is among the visible rows. With no attached children
     * it is false, so an empty list never counts.
     */
    public static boolean isLastItemVisible(RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        final int itemCount = layoutManager.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        return itemCount > 0 && lastVisibleItemPosition == totalItemCount - 1;
    }

    public boolean hide() {
        // Refuses while the slide-in is running, and the false result tells callers that nothing
        // was hidden.
        if (slideInAnimation.hasStarted() && !slideInAnimation.hasEnded()) {
            // 正在执行其他动画
            return false;
        }
        // Returns true only when the panel was not already GONE.
        if (getVisibility() != GONE) {
            startAnimation(slideOutAnimation);
            setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void onHidden() {
    }

    public void show(boolean scienceMode) {
        if (slideOutAnimation.hasStarted() && !slideOutAnimation.hasEnded()) {
            // 正在执行其他动画
            return;
        }
        // Records load only when the panel becomes visible; calling show on a panel that is
        // already visible keeps its list and mode.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            this.scienceMode = scienceMode;
            adapter.setItems(loadHistory(scienceMode ? HistoryBean.Type.science : HistoryBean.Type.base));
            if (adapter.getItemCount() > 0) {
                // Scrolls to the newest record, which the comparator puts last.
                historyRecycler.scrollToPosition(adapter.getItemCount() - 1);
                emptyView.setVisibility(GONE);
            } else {
                emptyView.setVisibility(VISIBLE);
            }
            startAnimation(slideInAnimation);
        }
        // The context is cast to Activity, so this view needs an Activity context.
        onShown((Activity) getContext());
    }

    public void onShown(Activity activity) {
    }


    /**
     * Filters the whole table by type in memory, then sorts it oldest first with the comparator;
     * an empty result is returned unsorted. For example, records of types base, science, base give
     * a two-item list for Type.base.
     */
    public List<HistoryBean> loadHistory(HistoryBean.Type type) {
        List<HistoryBean> items = HistoryDatabase.getInstance().getAll();
        List<HistoryBean> result = new ArrayList<>();
        for (HistoryBean historyBean : items) {
            if (historyBean.getType() == type) {
                result.add(historyBean);
            }
        }
        if (result.size() == 0) {
            return result;
        }
        Collections.sort(result, comparator);
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v == retractView) {
            hide();
        } else if (v == deleteView) {
            // Clearing needs confirmation: the yes button runs ClearHistoryAction, and the no
            // button has no callback.
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setDescription(R.string.history_delete_all_detail);
            dialog.setYesButton(R.string.yes, new ClearHistoryAction(this));
            dialog.setCancelButton(R.string.no, null);
            dialog.show();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = ev.getY();
                dragStartX = ev.getX();
                dragDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves that are mostly vertical count. Among those, only upward moves longer
                // than touchSlop count, and only while the list's last row is visible.
                if (Math.abs(ev.getY() - dragStartY) > Math.abs(ev.getX() - dragStartX)) {
                    if (ev.getY() - dragStartY < 0 && Math.sqrt((ev.getY() - dragStartY) * (ev.getY() - dragStartY) + (ev.getX() - dragStartX) * (ev.getX() - dragStartX)) > touchSlop) {
                        if (isLastItemVisible(historyRecycler)) {
                            // For example, a gesture that starts at y=500 and is now at y=380
                            // gives a dragDistance of 120px.
                            dragDistance = dragStartY - ev.getY();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An upward pull of more than 30dp at the list's end hides the panel. The event
                // still goes on to the children afterwards.
                if (dragDistance > DensityUtil.dpToPx(30.0F)) {
                    hide();
                }
                dragDistance = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the down point for the swipe test on up; only gestures the children
                // leave unhandled reach here.
                touchDownPos[0] = touchLastPos[0] = event.getX();
                touchDownPos[1] = touchLastPos[1] = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchLastPos[0] = event.getX();
                touchLastPos[1] = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A move down of more than 25px shows the panel again, a move up of more than 25px
                // hides it through the controller, and shorter moves do nothing. For example, down
                // at y=100 and last at y=60 is a 40px upward swipe, so the panel hides.
                if ((touchLastPos[1] - touchDownPos[1] > 0 && Math.abs(touchLastPos[1] - touchDownPos[1]) > 25)) {
                    show(scienceMode);
                } else if ((touchLastPos[1] - touchDownPos[1] < 0 && Math.abs(touchLastPos[1] - touchDownPos[1]) > 25)) {
                    HistoryController.getInstance().hideLayout();
                }
                break;
        }
        // Returning true keeps the move and up events of gestures that start on the panel itself
        // coming to this method.
        return true;
    }
}
