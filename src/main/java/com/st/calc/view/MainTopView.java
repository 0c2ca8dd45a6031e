/*
 * A tab strip that follows a ViewPager. Tab 0 opens a menu and has no page, and tabs 1 to 3 stand
 * for pages 0 to 2. onFinishInflate gathers the tabs, icons and labels into index-aligned lists.
 * onSizeChanged divides the width into one indicator slot per weight unit. onPageScrolled blends
 * the indicator position, tab offsets, icon tints and label alphas between the current page and
 * the next one, and onDraw paints the indicator. Nothing moves until onSizeChanged has filled the
 * slots, and clicking a tab moves the pager and reports the tab index to a listener.
 */
package com.st.calc.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.ActivityWindowUtil;
import com.snail.utilsdk.DensityUtil;
import com.st.skin.manager.listener.SkinChangeListener;
import com.st.skin.manager.core.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MainTopView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, SkinChangeListener {

    private ViewPager viewPager;

    /**
     * True while the status bar height is added to the height and top padding, so repeated calls
     * with the same flag change nothing.
     */
    private boolean statusBarApplied = false;

    private Paint indicatorPaint = new Paint();
    /**
     * The one rectangle that onDraw paints; each onPageScrolled call rewrites it in place.
     */
    private Rect indicatorRect = new Rect();
    private int indicatorHeight;
    private int indicatorPadding;
    /**
     * Both are 6dp. The current page's tab rests 6dp down and the other page tabs rest 12dp down,
     * so the current tab sits 6dp higher than the rest.
     */
    private int tabTranslation;
    private int tabTranslationBase;
    private int colorNormal;
    private int colorSelected;
    /**
     * One slot per weight unit, in the same order as tabViews, so slot i lies under tab i.
     */
    private List<Rect> indicatorRects = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * Holds only three entries, indexed by page rather than by tab, so the label for tab i is at i
     * - 1.
     */
    private List<TextView> tabLabels = new ArrayList<>();
    private List<ImageView> tabIcons = new ArrayList<>();
    private OnTabClickListener tabClickListener;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public MainTopView(Context context) {
        super(context);
    }

    public MainTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Makes room for the status bar by growing both the height and the top padding by its
        // height.
        applyStatusBarInset(true);

        final Context context = getContext();

        // Runs ahead of the dpToPx conversions below.
        DensityUtil.init(context);
        indicatorHeight = DensityUtil.dpToPx(2.f);
        indicatorPadding = DensityUtil.dpToPx(6.f);
        tabTranslation = DensityUtil.dpToPx(6.f);
        tabTranslationBase = DensityUtil.dpToPx(6.f);

        // These are the two end colours that the icon tint blends between while scrolling.
        colorNormal = getResources().getColor(R.color.main_top_icon_color1);
        colorSelected = getResources().getColor(R.color.main_top_icon_color2);

        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setDither(true);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setColor(SkinManager.getInstance().getColor(R.color.main_front));
        // onSkinChanged repaints the indicator with the new skin colour.
        SkinManager.getInstance().addSkinChangeListener(this);

        final View tab1 = findViewById(R.id.tab1);
        final View tab2 = findViewById(R.id.tab2);
        final View tab3 = findViewById(R.id.tab3);
        final View tab4 = findViewById(R.id.tab4);

        // Each list is cleared before it is filled, so it holds exactly these entries in tab
        // order, with index 0 as the menu tab.
        tabViews.clear();

        tabViews.add(tab1);
        tabViews.add(tab2);
        tabViews.add(tab3);
        tabViews.add(tab4);

        final ImageView iconMenu = findViewById(R.id.icon_memu);
        final ImageView iconCalc = findViewById(R.id.icon_calc);
        final ImageView iconEqua = findViewById(R.id.icon_equa);
        final ImageView iconPhoto = findViewById(R.id.icon_photo);

        tabIcons.clear();

        tabIcons.add(iconMenu);
        tabIcons.add(iconCalc);
        tabIcons.add(iconEqua);
        tabIcons.add(iconPhoto);

        // The menu tab has no label, which is why only three are collected.
        final TextView textCalc = findViewById(R.id.text_calc);
        final TextView textEqua = findViewById(R.id.text_equa);
        final TextView textPhoto = findViewById(R.id.text_photo);

        tabLabels.clear();

        tabLabels.add(textCalc);
        tabLabels.add(textEqua);
        tabLabels.add(textPhoto);

        // All four tabs share the same onClick, which tells them apart by their index in tabViews.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
    }

    /**
     * Adds the status bar height to the height and top padding when the flag turns true, and takes
     * it away again when it turns false.
     */
    public void applyStatusBarInset(boolean bool) {
        if (statusBarApplied != bool) {
            // The sign decides whether to add or remove. For example, with a 72px bar, true
            // changes height 200 and top padding 0 to 272 and 72, and a later false restores 200
            // and 0.
            int statusBarHeight = (bool ? 1 : -1) * ActivityWindowUtil.getStatusBarHeight(getContext());
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height += statusBarHeight;
            setLayoutParams(layoutParams);
            setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());

            statusBarApplied = bool;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For example, a width of 1080 with weightSum 4 gives tabWidth 270. With 18px padding,
        // each bar is 234 wide, and slot 2 spans left 558 to right 792.
        final float weightSum = getWeightSum();
        final int tabWidth = (int) (getWidth() / weightSum);
        final int width = tabWidth - indicatorPadding * 2;

        indicatorRects.clear();

        // The loop runs while i is below the weight sum. A weight sum of 0 or less adds no slots,
        // and onPageScrolled then returns early.
        for (int i = 0; i < getWeightSum(); i++) {
            final Rect rect = new Rect();
            // The indicator fills the bottom indicatorHeight pixels of the view.
            rect.bottom = getHeight();
            rect.top = getHeight() - indicatorHeight;
            rect.left = i * tabWidth + indicatorPadding;
            rect.right = rect.left + width;

            indicatorRects.add(rect);
        }

        // The slots moved with the new size, so the indicator is placed again for the pager's
        // current page at rest.
        if (viewPager != null) {
            onPageScrolled(viewPager.getCurrentItem(), 0.f, 0);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // Only stores the pager and syncs to it once. It does not register this view for page
        // callbacks.
        if (this.viewPager != null) {
            onPageScrolled(this.viewPager.getCurrentItem(), 0.f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // tab 0 is the menu tab, so page n belongs to tab n + 1
        final int firstIndex = position + 1;
        // No slots exist before the first onSizeChanged, so tabs, icons and labels are left
        // untouched as well.
        if (indicatorRects.size() == 0) {
            return;
        } else if (indicatorRects.size() <= firstIndex + 1) {
            final Rect ele = indicatorRects.get(indicatorRects.size() - 1);
            indicatorRect.left = ele.left;
            indicatorRect.right = ele.right;
            indicatorRect.top = ele.top;
            indicatorRect.bottom = ele.bottom;
        } else {
            final Rect current = indicatorRects.get(firstIndex);
            final Rect next = indicatorRects.get(firstIndex + 1);

            // Linear blend by positionOffset. For example, from slot 1 (left 288) toward slot 2
            // (left 558) at offset 0.5, left becomes 288 + 270 * 0.5 = 423.
            indicatorRect.top = (int) (current.top + (next.top - current.top) * positionOffset);
            indicatorRect.bottom = (int) (current.bottom + (next.bottom - current.bottom) * positionOffset);
            indicatorRect.left = (int) (current.left + (next.left - current.left) * positionOffset);
            indicatorRect.right = (int) (current.right + (next.right - current.right) * positionOffset);
        }

        for (int i = 0; i < tabViews.size(); i++) {
            final View ele = tabViews.get(i);
            if (ele != null) {
                // At offset 0.25, the current tab moves to 6 * 0.25 + 6 = 7.5dp and the next tab
                // to 6 * 0.75 + 6 = 10.5dp. Tab 0 is never moved.
                if (i == firstIndex) {
                    ele.setTranslationY(tabTranslation * positionOffset + tabTranslationBase);
                } else if (i == firstIndex + 1) {
                    ele.setTranslationY(tabTranslation * (1.f - positionOffset) + tabTranslationBase);
                } else if (i != 0) {
                    ele.setTranslationY(tabTranslation + tabTranslationBase);
                }
            }
        }

        // VectorDrawable and its setTint call are only used from API 21. Below that, the icons
        // keep their drawable's own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (int i = 0; i < tabIcons.size(); i++) {
                final ImageView ele = tabIcons.get(i);
                if (ele != null) {
                    final Drawable drawable = ele.getDrawable();
                    if (drawable != null && (drawable instanceof VectorDrawable)) {
                        final VectorDrawable vectorDrawable = (VectorDrawable) drawable;

                        if (i == firstIndex) {
                            // The evaluator returns colorSelected at offset 0 and colorNormal at
                            // 1, so the current icon fades to normal while the next icon moves
                            // toward selected. The menu icon always falls to the else branch and
                            // stays colorNormal.
                            vectorDrawable.setTint((Integer) colorEvaluator.evaluate(positionOffset, colorSelected, colorNormal));
                        } else if (i == firstIndex + 1) {
                            vectorDrawable.setTint((Integer) colorEvaluator.evaluate(1.f - positionOffset, colorSelected, colorNormal));
                        } else {
                            vectorDrawable.setTint(colorNormal);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < tabLabels.size(); i++) {
            final TextView ele = tabLabels.get(i);
            if (ele != null) {
                // firstIndex - 1 equals position, so the current page's label is fully opaque at
                // rest and the next page's label fades in as the offset grows. All other labels
                // are hidden.
                if (i == firstIndex - 1) {
                    ele.setAlpha(1.f - positionOffset);
                } else if (i == firstIndex) {
                    ele.setAlpha(positionOffset);
                } else {
                    ele.setAlpha(0.f);
                }
            }
        }

        // Requests a redraw so onDraw paints the updated indicatorRect.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A ViewGroup runs onDraw before drawing its children, so tab content paints over the
        // indicator where the two overlap.
        canvas.drawRect(indicatorRect, indicatorPaint);
    }

    @Override
    public void onSkinChanged() {
        // The colour is looked up again from the current skin, and the strip is repainted.
        indicatorPaint.setColor(SkinManager.getInstance().getColor(R.color.main_front));
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Only the four tab views give an index of 0 or more. Any other view is ignored.
        final int index = tabViews.indexOf(v);
        if (index >= 0) {
            // The menu tab does not move the pager, and any other tab selects page index - 1. The
            // listener is still told about every tab, including index 0.
            if (index > 0 && viewPager != null) {
                viewPager.setCurrentItem(index - 1);
            }

            if (tabClickListener != null) {
                tabClickListener.onTabClick(index);
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Receives the tab index, from 0 for the menu tab up to 3.
     */
    public interface OnTabClickListener {

        void onTabClick(int index);
    }
}
