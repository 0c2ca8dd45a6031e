/*
 * Science keypad inside a ScrollView whose single child is measured about twice the view's height,
 * so scrolling down reveals the science rows. onFinishInflate binds every key view to its Key and
 * makes this view their listener. Taps pass a click throttle, reach the KeyEventListener, then
 * play feedback. After a finger lift, or a tap on open or a science key, snapScroll moves fully up
 * or down. The open key's selected state records which end was chosen, and the keyboard guide is
 * marked finished on the first open.
 */
package com.st.calc.main.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.DensityUtil;
import com.st.calc.settings.DataManager;
import com.st.calc.settings.GeneralSettings;
import com.st.calc.typeface.AppFont;
import com.st.calc.typeface.FontApplier;
import com.st.calc.util.ClickThrottle;

/**
 * 科学面板
 */

public class ScienceKeyBoardView extends ScrollView implements IKeyBoard {
    /**
     * Until this is set, onClick and onLongClick return early, without feedback.
     */
    private KeyEventListener keyListener;
    /**
     * Scroll offset of the fully open position, set in onSizeChanged from the child's measured
     * height.
     */
    private float maxScroll;
    /**
     * Shows back or clr; clearKey and backspace swap it, and isClearShown reads it.
     */
    private KeyView backKey;
    /**
     * Its selected state is the panel's open flag, read by snapScroll and changed only through
     * setScienceOpen.
     */
    private KeyView openKey;
    /**
     * The label flips between rad and deg on each tap; isDegMode reports true while it shows deg.
     */
    private KeyView degRadKey;
    private KeyView percentKey;
    private KeyView num0Key;
    private KeyView pointKey;
    private KeyView equalKey;

    private KeyView bracketLeftKey;
    private KeyView bracketRightKey;
    private KeyView divisionKey;
    private KeyView num7Key;
    private KeyView num8Key;
    private KeyView num9Key;
    private KeyView multiplyKey;
    private KeyView num4Key;
    private KeyView num5Key;
    private KeyView num6Key;
    private KeyView minusKey;
    private KeyView num1Key;
    private KeyView num2Key;
    private KeyView num3Key;
    private KeyView plusKey;

    private KeyView sinKey;
    private KeyView cosKey;
    private KeyView tanKey;
    private KeyView logKey;
    private KeyView x2Key;
    private KeyView genKey;
    private KeyView xnKey;
    private KeyView unKey;

    private KeyView asinKey;
    private KeyView acosKey;
    private KeyView atanKey;
    private KeyView lnKey;
    private KeyView lgKey;
    private KeyView x3Key;
    private KeyView x1Key;
    private KeyView gen3Key;
    private KeyView piKey;
    private KeyView eKey;
    /**
     * Gates non-open clicks only; long clicks and the open key bypass it.
     */
    private ClickThrottle clickThrottle;
    private GeneralSettings generalSettings;

    public ScienceKeyBoardView(Context context) {
        super(context);
    }

    public ScienceKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScienceKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScienceKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        generalSettings = DataManager.getInstance().getGeneralSettings();

        logKey = bindKey(R.id.kb_log, IKeyBoard.Key.log);
        x2Key = bindKey(R.id.kb_x2, IKeyBoard.Key.x2);
        genKey = bindKey(R.id.kb_gen, IKeyBoard.Key.gen);
        xnKey = bindKey(R.id.kb_xn, IKeyBoard.Key.xn);
        unKey = bindKey(R.id.kb_un, IKeyBoard.Key.un);

        // Starts as rad, so isDegMode is false until the first tap on this key.
        degRadKey = bindKey(R.id.kb_deg_rad, IKeyBoard.Key.rad);
        backKey = bindKey(R.id.kb_back, IKeyBoard.Key.back);
        bracketLeftKey = bindKey(R.id.kb_brackets_l, IKeyBoard.Key.brackets_l);
        bracketRightKey = bindKey(R.id.kb_brackets_r, IKeyBoard.Key.brackets_r);
        divisionKey = bindKey(R.id.kb_division, IKeyBoard.Key.division);
        sinKey = bindKey(R.id.kb_sin, IKeyBoard.Key.sin);
        num7Key = bindKey(R.id.kb_7, IKeyBoard.Key.num_7);
        num8Key = bindKey(R.id.kb_8, IKeyBoard.Key.num_8);
        num9Key = bindKey(R.id.kb_9, IKeyBoard.Key.num_9);
        multiplyKey = bindKey(R.id.kb_multiply, IKeyBoard.Key.multiply);
        cosKey = bindKey(R.id.kb_cos, IKeyBoard.Key.cos);
        num4Key = bindKey(R.id.kb_4, IKeyBoard.Key.num_4);
        num5Key = bindKey(R.id.kb_5, IKeyBoard.Key.num_5);
        num6Key = bindKey(R.id.kb_6, IKeyBoard.Key.num_6);
        minusKey = bindKey(R.id.kb_minus, IKeyBoard.Key.minus);
        tanKey = bindKey(R.id.kb_tan, IKeyBoard.Key.tan);
        num1Key = bindKey(R.id.kb_1, IKeyBoard.Key.num_1);
        num2Key = bindKey(R.id.kb_2, IKeyBoard.Key.num_2);
        num3Key = bindKey(R.id.kb_3, IKeyBoard.Key.num_3);
        plusKey = bindKey(R.id.kb_plus, IKeyBoard.Key.plus);
        openKey = bindKey(R.id.kb_open, IKeyBoard.Key.open);
        percentKey = bindKey(R.id.kb_percent, IKeyBoard.Key.percent);
        num0Key = bindKey(R.id.kb_0, IKeyBoard.Key.num_0);
        pointKey = bindKey(R.id.kb_point, IKeyBoard.Key.point);
        equalKey = bindKey(R.id.kb_equal, IKeyBoard.Key.equal);

        asinKey = bindKey(R.id.kb_asin, IKeyBoard.Key.asin);
        acosKey = bindKey(R.id.kb_acos, IKeyBoard.Key.acos);
        atanKey = bindKey(R.id.kb_atan, IKeyBoard.Key.atan);
        lnKey = bindKey(R.id.kb_ln, IKeyBoard.Key.ln);
        lgKey = bindKey(R.id.kb_lg, IKeyBoard.Key.lg);
        x3Key = bindKey(R.id.kb_x3, IKeyBoard.Key.x3);
        x1Key = bindKey(R.id.kb_x_1, IKeyBoard.Key.x_1);
        gen3Key = bindKey(R.id.kb_3gen, IKeyBoard.Key.gen3);
        piKey = bindKey(R.id.kb_pi, IKeyBoard.Key.pi);
        eKey = bindKey(R.id.kb_e, IKeyBoard.Key.e);
        clickThrottle = new ClickThrottle(20L);

        FontApplier.apply(AppFont.RU, this);
    }

    protected KeyView bindKey(int viewId, IKeyBoard.Key key) {
        // Each id must exist in the inflated layout and be a KeyView, or this cast or setKey
        // fails.
        KeyView keyView = (KeyView) findViewById(viewId);
        keyView.setKey(key);
        keyView.setOnClickListener(this);
        keyView.setOnLongClickListener(this);
        return keyView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置 ScrollView 中包含的视图的高度, 撑开 ScrollView
        ViewGroup container = (ViewGroup) getChildAt(0);
        if (container != null) {

            // Example: a height spec of 1000 gives 200 per row and 200*5*2 = 2000. Adding 1dp per
            // child and subtracting 1, at 3 px per dp with 6 children, gives 2000+18-1 = 2017 px,
            // measured EXACTLY. Because of integer division, a height of 1003 also gives 200.
            int yWidthSpec = MeasureSpec.getSize(heightMeasureSpec);
            // 第一排占 1/5
            int topRowHeight = (yWidthSpec / 5);
            // 每行加 1dp
            topRowHeight = topRowHeight * 5 * 2 + DensityUtil.dpToPx(1.0F) * container.getChildCount() - 1;
            // 修改键盘布局
            int showHeightSpec = MeasureSpec.makeMeasureSpec(topRowHeight, MeasureSpec.EXACTLY);
            container.measure(widthMeasureSpec, showHeightSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With the 2017 px child in a 1000 px view and no padding, maxScroll is 1017, the offset
        // where the science rows are fully visible.
        maxScroll = getChildAt(0).getMeasuredHeight() - getHeight() + getPaddingTop()
                + getPaddingBottom();
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            // super handles the lift first, then snapScroll settles at one end from the current
            // offset.
            boolean consumed = super.onTouchEvent(ev);
            snapScroll(false);
            return consumed;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 自动吸附, 到展开或折叠
     */
    private void snapScroll(boolean checkIntervalClick) {
        // With checkIntervalClick false (after a drag), the offset decides the end. With true (a
        // tap on open or a science key), it toggles at the midpoint: 508.5 for maxScroll 1017,
        // where past it closes and otherwise opens.
        int scrollY = getScrollY();
        if (!checkIntervalClick) {
            // 正常的吸附
            if (scrollY == 0 || scrollY == maxScroll) {
                // At an exact end only the open flag is synced: offset 0 means closed and
                // maxScroll means open.
                setScienceOpen(scrollY != 0);
            } else {
                if (openKey.isSelected()) { // 是打开状态
                    // Hysteresis with maxScroll 1017: when open, offsets below 762.75 collapse;
                    // when closed, offsets above 254.25 expand, so a short drag returns to the
                    // current state.
                    if (scrollY < (maxScroll * 3 / 4.0f)) {
                        fullScroll(ScrollView.FOCUS_UP);
                        setScienceOpen(false);
                    } else {
                        fullScroll(ScrollView.FOCUS_DOWN);
                        setScienceOpen(true);
                    }
                } else {
                    if (scrollY > (maxScroll / 4.0f)) {
                        fullScroll(ScrollView.FOCUS_DOWN);
                        setScienceOpen(true);
                    } else {
                        fullScroll(ScrollView.FOCUS_UP);
                        setScienceOpen(false);
                    }
                }
            }
        } else {
            // 切换展开和折叠
            if (scrollY > (maxScroll / 2.0f)) {
                fullScroll(ScrollView.FOCUS_UP);
                setScienceOpen(false);
            } else {
                fullScroll(ScrollView.FOCUS_DOWN);
                setScienceOpen(true);
            }
        }
    }

    /**
     * 设置 open 按钮按下状态
     * 如果是第一次打开科学面色置引导手势消失
     */
    private void setScienceOpen(boolean open) {
        // Open 按钮
        if (openKey.isSelected() != open) {
            openKey.setSelected(open);
        }
        // 第一次打开科学面板是进行设置
        if (open && !generalSettings.getKeyboardGuideFinished()) {
            // The guide flag is written on the first open only; later opens find it already
            // finished.
            generalSettings.markKeyboardGuideFinished();
        }
    }

    @Override public void onClick(View v) {
        if (keyListener == null || v == null) {
            return;
        }
        if (v instanceof KeyView) {
            Key key = ((KeyView) v).getKey();
            // open bypasses the throttle and is never sent to keyListener; it only toggles the
            // panel and plays feedback.
            if (key == Key.open) {
                requestLayout();
                snapScroll(true);
                key.onEffect();
            } else if (clickThrottle.canClick()) {
                // rad deg 切换
                if (key == Key.deg) {
                    // key was read before the swap, so the listener gets the key that was tapped;
                    // for example, it gets rad while the label now shows deg.
                    degRadKey.setKey(Key.rad);
                } else if (key == Key.rad) {
                    degRadKey.setKey(Key.deg);
                }

                keyListener.onKeyEvent(v, Event.click, key);
                key.onEffect();
                // For a science key this toggles the panel, so with the panel open, a tap such as
                // sin collapses it.
                expandIfScienceKey(key);
            }
        }
    }

    @Override public boolean onLongClick(View v) {
        if (keyListener == null || v == null) {
            return false;
        }
        if (v instanceof KeyView) {
            Key key = ((KeyView) v).getKey();
            // Returning true consumes the open key's long press so no click follows; other keys
            // return whatever keyListener reports.
            if (key == Key.open) {
                snapScroll(true);
                key.onEffect();
                return true;
            } else {
                // rad deg 切换
                if (key == Key.deg) {
                    degRadKey.setKey(Key.rad);
                } else if (key == Key.rad) {
                    degRadKey.setKey(Key.deg);
                }

                boolean handle = keyListener.onKeyEvent(v, Event.longClick, key);

                key.onEffect();
                expandIfScienceKey(key);
                return handle;
            }
        }
        return false;
    }

    /**
     * 按钮点击后是否收起科学面板
     */
    private void expandIfScienceKey(Key key) {
        // Listed keys call snapScroll(true), which is a toggle rather than always an expand; deg,
        // rad and any unlisted key leave the panel as it is.
        if (key == Key.sin || key == Key.cos || key == Key.tan || key == Key.pi
                || key == Key.acos || key == Key.asin || key == Key.atan || key == Key.x_1
                || key == Key.x2 || key == Key.x3 || key == Key.xn || key == Key.log || key == Key.lg
                || key == Key.ln || key == Key.e || key == Key.gen || key == Key.gen3
                || key == Key.un
                ) {
            snapScroll(true);
        } else if (key == Key.deg || key == Key.rad) {
            // 科学面板状态不变
        }
    }

    @Override
    public void setKeyListener(KeyEventListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override public void clearKey() {
        if (backKey != null) {
            // Replaces the back icon with clr; backspace swaps it back.
            backKey.setKey(Key.clr);
        }
    }

    @Override public void backspace() {
        if (backKey != null) {
            backKey.setKey(Key.back);
        }
    }

    @Override public boolean isClearShown() {
        if (backKey != null) {
            return backKey.getKey() == Key.clr;
        }
        return false;
    }

    @Override public boolean isDegMode() {
        // Needs onFinishInflate to have bound degRadKey.
        return degRadKey.getKey() == Key.deg;
    }

    @Override public boolean isCollapsible() {
        return true;
    }
}
