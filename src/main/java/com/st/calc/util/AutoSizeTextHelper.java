/*
 * Shrinks a TextView's text size until the text fits the view's width within its line limit. The
 * size never goes above the size captured at construction or below a minimum. attach builds the
 * helper, applies optional XML attributes and enables it; enabling adds a text watcher and a
 * layout listener that call autoSizeText after each text change and layout pass. autoSize measures
 * the text at the captured size; when it overflows, findTextSize bisects between 0 and that size
 * using StaticLayout line counts and widths. The result is clamped and applied in pixels,
 * listeners hear of any real change, and disabling removes both hooks and restores the captured
 * size.
 */
package com.st.calc.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.st.calc.AttrIds;

import java.util.ArrayList;

public class AutoSizeTextHelper{
    /**
     * 文本自适应开关
     */
    private boolean autoSizeEnabled;

    /**
     * 最小文字大小
     */
    private float minTextSize;

    /**
     * 最大文字大小
     */
    private float maxTextSize;

    /**
     * 文字大小增减的精度，每次增减都要按这个精度逐渐调整
     */
    private float precision;

    /**
     * 文本的画笔
     */
    private TextPaint textPaint;

    /**
     * The view being sized, fixed at construction. Its getTextSize before and after each pass
     * decides whether listeners are told.
     */
    private TextView textView;

    /**
     * 文字原始尺寸
     */
    private float originalTextSize;

    /**
     * 正在调整字体大小标记
     */
    private boolean updating;

    /**
     * 文字大小发生变化时通知
     */
    private ArrayList<OnTextSizeChangeListener> listeners;

    /**
     * 文字发生变化的监听
     */
    private TextWatcher textWatcher = new TextChangeWatcher();

    /**
     * TextView布局变化监听
     */
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    /**
     * 最多显示的行数
     */
    private int maxLines;

    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            autoSizeText();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Setting a new size can lay the view out again and fire this listener. With unchanged text
     * and bounds the repeat pass computes the same size, so the passes settle.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            autoSizeText();
        }
    }


    /**
     * 对目标TextView进行文字自适应
     * @param textView 目标view
     * @return 返回文字自适应的助手，可用于属性设置
     */
    public static AutoSizeTextHelper attach(TextView textView) {
        // With no attributes the defaults stay: a minimum of 8 sp, a precision of 0.5 px, and
        // sizing enabled.
        return attach(textView, null, 0);
    }

    /**
     * 对目标TextView进行文字自适应
     * @param textView 目标view
     * @param attrs 属性集合
     * @param defStyleAttr
     * @return 返回文字自适应的助手，可用于属性设置
     */
    public static AutoSizeTextHelper attach(TextView textView, AttributeSet attrs, int defStyleAttr) {
        AutoSizeTextHelper helper = new AutoSizeTextHelper(textView);
        boolean enabled = true;
        if (attrs != null) {
            Context context = textView.getContext();
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();
            // Indices follow the AttrIds.autoSizeText array. Index 0 is the minimum size in
            // pixels, 1 is the precision, and 2 is the on switch, which defaults to true.
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.autoSizeText, defStyleAttr, 0);

            enabled = a.getBoolean(2, true);
            minTextSize = a.getDimensionPixelSize(0, minTextSize);
            precision = a.getFloat(1, precision);
            a.recycle();

            // autoSizeText runs only while enabled, so these setters resize nothing until
            // setEnabled runs.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                .setPrecision(precision);
        }
        // A new helper starts disabled. Passing true attaches the hooks and runs the first pass,
        // while false changes nothing and keeps the view's size.
        helper.setEnabled(enabled);
        return helper;
    }

    /**
     * 文本自适应
     * @param textView 目标view
     * @param textPaint 文字画笔
     * @param minTextSize 最小文字尺寸
     * @param original 最大文字尺寸
     * @param maxLines 最大行数（小于1或等于Integer.MAX_VALUE时不调整）
     * @param precision 文字尺寸调整的精度（像素级）
     */
    private static void autoSize(TextView textView, TextPaint textPaint, float minTextSize, float original, int maxLines, float precision) {
        // Unlimited line counts, such as Integer.MAX_VALUE or -1 from getEffectiveMaxLines, skip
        // sizing and keep the current size.
        if(maxLines<=0 || maxLines>=Integer.MAX_VALUE) {
            return;
        }
        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Before the first layout, width and height are 0, so nothing is sized. The layout
        // listener runs the pass again once the view has bounds.
        if (targetWidth <= 0) {
            return;
        }

        int targetHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
        if(targetHeight <= 0) {
            return;
        }

        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();

        if (method != null) {
            // Measuring the transformed text, for example with single-line or password masking,
            // matches what the view draws.
            text = method.getTransformation(text, textView);
        }

        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // Copying the view's paint keeps its typeface and style for measuring; only the size is
        // reset to the captured maximum.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(original);

        float fittingTextSize = original;

        // 单行仅比较长度
        if (maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth) {
            // Single-line text only needs its width compared, and the search runs from 0 up to the
            // captured size.
            fittingTextSize = findTextSize(text, textPaint, targetWidth, maxLines, 0, original, precision, displayMetrics);

        // 多行则比较行数是否超过范围
        } else if (countLines(text, textPaint, original, targetWidth, displayMetrics) > maxLines) {
            // Multi-line text is searched only when it wraps into more lines than allowed at the
            // captured size.
            fittingTextSize = findTextSize(text, textPaint, targetWidth, maxLines, 0, original, precision, displayMetrics);
        }

        // The minimum applies first and the height last, so the height wins. For example, a 24 px
        // minimum in a view 20 px tall gives 20 px.
        fittingTextSize = Math.max(fittingTextSize, minTextSize);
        fittingTextSize = Math.min(fittingTextSize, targetHeight);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittingTextSize);
    }

    /**
     * 计算合适的文字大小
     * @param text
     * @param textPaint
     * @param targetWidth
     * @param maxLines
     * @param from
     * @param to
     * @param precision 文字尺寸调整的精度（像素级）
     * @param displayMetrics
     * @return
     */
    private static float findTextSize(CharSequence text, TextPaint textPaint, float targetWidth, int maxLines, float from, float to, float precision, DisplayMetrics displayMetrics) {

        // Midpoint bisection: from 0 to 40 tests 20, then 10 or 30, and so on. from only rises to
        // sizes that were found to fit, so each return of from gives 0 or a fitting size.
        float newSize = (from + to) / 2;
        // An interval too narrow to split any further ends the search, whatever the precision.
        if (newSize <= from || newSize >= to) {
            return from;
        }
        // With COMPLEX_UNIT_PX, applyDimension returns newSize unchanged.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, newSize, displayMetrics));

        StaticLayout layout = null;
        int lineCount = 1;
        // A single line needs no layout. lineCount stays 1, so only the width comparison below
        // steers the search.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            lineCount = layout.getLineCount();
        }

        // 行数超限
        if (lineCount > maxLines) {
            // 已小于合适的精度
            if (to - from < precision) {
                return from;
            }
            return findTextSize(text, textPaint, targetWidth, maxLines, from, newSize, precision, displayMetrics);
        // 行数不够
        } else if (lineCount < maxLines) {
            // Fewer lines than allowed means the text fits with room to spare, so the search moves
            // up.
            return findTextSize(text, textPaint, targetWidth, maxLines, newSize, to, precision, displayMetrics);
        // 行数合适
        } else {
            // 寻找宽度最宽的行
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
            // 已小于合适的精度
            if (to - from < precision) {
                return from;
            }
            // Example with targetWidth 200: at size 20 the widest line is 150, so the search moves
            // to 20..40. Once the interval is narrower than precision, from is returned.
            if (maxLineWidth > targetWidth) {
                return findTextSize(text, textPaint, targetWidth, maxLines, from, newSize, precision, displayMetrics);
            } else if (maxLineWidth < targetWidth) {
                return findTextSize(text, textPaint, targetWidth, maxLines, newSize, to, precision, displayMetrics);
            } else {
                // An exact width match returns the tested size at once.
                return newSize;
            }
        }
    }

    /**
     * 计算文字行数
     * @param text
     * @param textPaint
     * @param size
     * @param width
     * @param displayMetrics
     * @return
     */
    private static int countLines(CharSequence text, TextPaint textPaint, float size, float width, DisplayMetrics displayMetrics) {

        // Sets the shared textPaint to size as a side effect, then counts the lines at the given
        // width.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout layout = new StaticLayout(text, textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        return layout.getLineCount();
    }

    /**
     * 获取最大行数
     * @param textView
     * @return
     */
    private static int getEffectiveMaxLines(TextView textView) {
        // A single-line transformation means 1. Otherwise API 16 and up read getMaxLines, and
        // older levels keep -1, which turns sizing off.
        TransformationMethod method = textView.getTransformationMethod();
        int maxLines = -1;
        if (method != null && method instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              maxLines = textView.getMaxLines();
        }
        return maxLines;
    }

    private AutoSizeTextHelper(TextView textView) {
        Context context = textView.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.textView = textView;
        textPaint = new TextPaint();
        setOriginalTextSize(textView.getTextSize());
        maxLines = getEffectiveMaxLines(textView);

        // 8 sp in pixels, so with scaledDensity 2 the minimum is 16 px. maxLines and the original
        // size are read only once, here, so later changes on the view need setMaxLines.
        minTextSize = 8 * metrics.scaledDensity;
        maxTextSize = originalTextSize;
        precision = 0.5f;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * 设置文字大小调整的精度，进行每次调整时都会按这个精度，无限接近合适的文字大小
     * @param precision
     * @return
     */
    public AutoSizeTextHelper setPrecision(float precision) {
        // A changed precision reruns sizing at once; an equal value does nothing.
        if (this.precision != precision) {
            this.precision = precision;
            autoSizeText();
        }
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * 设置最小字体大小
     * @param unit
     * @param minTextSize
     * @return
     */
    public AutoSizeTextHelper setMinTextSize(int unit, float minTextSize) {
        // Converts the value to pixels first, then stores it only if it differs. For example, 10
        // sp at scaledDensity 3 becomes 30 px.
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        applyMinTextSize(TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics()));
        return this;
    }

    private void applyMinTextSize(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            autoSizeText();
        }
    }

    /**
     * 设置显示最大行数
     * @param maxLines
     * @return
     */
    public AutoSizeTextHelper setMaxLines(int maxLines) {
        // Values below 1, or Integer.MAX_VALUE, turn sizing off in autoSize.
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            autoSizeText();
        }
        return this;
    }

    /**
     * 设置是否需要文本自适应
     * @param enabled
     * @return
     */
    public AutoSizeTextHelper setEnabled(boolean enabled) {
        if (autoSizeEnabled != enabled) {
            autoSizeEnabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                autoSizeText();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                // Disabling restores the size captured at construction, undoing any shrink.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    private void setOriginalTextSize(float textSize) {
        if (originalTextSize != textSize) {
            originalTextSize = textSize;
        }
    }

    /**
     * 进行文字自适应
     */
    private void autoSizeText() {
        // A disabled helper does no work, so setters called before enabling only store their
        // values.
        if (!autoSizeEnabled) {
            return;
        }
        final float oldTextSize = textView.getTextSize();

        updating = true;
        autoSize(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        updating = false;

        final float newTextSize = textView.getTextSize();
        // Listeners hear only of real changes, with both sizes in pixels.
        if (newTextSize != oldTextSize) {
            notifyListeners(newTextSize, oldTextSize);
        }
    }

    private void notifyListeners(float newTextSize, float oldTextSize) {
        if (listeners == null) {
            return;
        }

        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChange(newTextSize, oldTextSize);
        }
    }

    public interface OnTextSizeChangeListener {
        /**
         * 文字大小变化时候
         * @param newTextSize
         * @param oldTextSize
         */
        void onTextSizeChange(float newTextSize, float oldTextSize);
    }
}
