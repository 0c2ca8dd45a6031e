/*
 * Paints a key background as a diagonal gradient rectangle, then a fill colour that fades between
 * a normal and a pressed colour. press() and release() flip the shared pressed flag and switch
 * between a 0-to-1 press animator and a 1-to-0 release animator. The animators' listeners write
 * fraction and currentColor back into this object and call invalidateSelf(), so draw() only reads
 * the latest colour. setColors and setGradientColors may change the palette at any time. Once a
 * gradient exists, it is rebuilt on every bounds change.
 */
package com.st.calc.main.keyboard;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 按键渐变消失效果
 */
public class GradientFadeDrawable extends Drawable {

    /**
     * These are kept so onBoundsChange can rebuild the gradient with the same colours at a new
     * size.
     */
    private int startColor;
    private int endColor;

    private LinearGradient gradient;//从左上角到右下角的对角线渐变

    private int alpha = 0;
    private Paint paint;

    // 渐变动画
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    /**
     * These fields are package-private so FadeInUpdateListener and FadeOutUpdateListener can read
     * the colours and write currentColor directly.
     */
    ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    int pressedColor = 0xff0000ff;//蓝
    int normalColor = 0xffffff00;//黄
    int currentColor = normalColor;

    private int pressDuration = 700;
    private int releaseDuration = 500;

    /**
     * Shared by both listeners and by setColors: 0 means fully normalColor and 1 means fully
     * pressedColor.
     */
    float fraction = 0f;//动画百分比
    boolean pressed;//是否按下的

    private ValueAnimator.AnimatorUpdateListener pressUpdateListener = new FadeInUpdateListener(this);// 显现动画更新状态
    private ValueAnimator.AnimatorUpdateListener releaseUpdateListener = new FadeOutUpdateListener(this);// 消失动画更新状态

    GradientFadeDrawable() {
        pressAnimator = ValueAnimator.ofFloat(0f, 1f);
        releaseAnimator = ValueAnimator.ofFloat(1f, 0f);
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动
        releaseAnimator.setDuration(releaseDuration);
        pressAnimator.setDuration(pressDuration);
        releaseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        releaseAnimator.setInterpolator(new LinearInterpolator());
        releaseAnimator.addUpdateListener(releaseUpdateListener);
        pressAnimator.addUpdateListener(pressUpdateListener);
    }

    /**
     * 按下事件
     */
    public void press() {
        // Repeated press calls while the key is held are ignored, so the press fade is not
        // restarted.
        if (pressed) {
            return;
        }
        pressed = true;
        // 按键消失动画停止
        if (releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        //按键显现动画运行
        if (!pressAnimator.isRunning()) {
            pressAnimator.start();
        }
    }

    /**
     * 抬起（松开）事件
     */
    public void release() {
        if (!pressed) {
            return;
        }
        pressed = false;
        //按键显现动画停止
        if (pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        //按键消失动画运行
        if (!releaseAnimator.isRunning()) {
            releaseAnimator.start();
        }

    }

    /**
     * 渐变颜色变化
     *
     * @param pressedColor 按键按下颜色
     * @param normalColor  按键初始颜色
     */
    public void setColors(int pressedColor, int normalColor) {
        this.pressedColor = pressedColor;
        this.normalColor = normalColor;
        // The colour is recomputed at the current fraction so the new pair shows at once. For
        // example, at fraction 0.5 the colour becomes the halfway blend of the new normal and
        // pressed colours.
        currentColor = (int) colorEvaluator.evaluate(
                android.support.v4.math.MathUtils.clamp(fraction, 0f, 1f),
                this.normalColor, this.pressedColor);
        invalidateSelf();
    }

    /**
     * 对角线渐变色彩
     *
     * @param startColor 左上角开始颜色
     * @param endColor   右下角结束颜色
     */
    public void setGradientColors(int startColor, int endColor) {

        this.startColor = startColor;
        this.endColor = endColor;

        // If bounds are still empty, the gradient is built with zero size. Because gradient is
        // then non-null, onBoundsChange rebuilds it when real bounds arrive.
        gradient = new LinearGradient(0f, 0f, getBounds().width(),
                getBounds().height(), this.startColor, this.endColor, Shader.TileMode.CLAMP);//边缘延伸端点颜色
        paint.setShader(gradient);
        // With a shader set, the paint colour only contributes its alpha, so opaque white lets the
        // gradient show at full strength.
        paint.setColor(Color.WHITE);
        invalidateSelf();
    }


    @Override
    public void draw(Canvas canvas) {
        // drawColor fills the whole clip with currentColor over the gradient rectangle.
        canvas.drawRect(getBounds(), paint);
        canvas.drawColor(currentColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (gradient != null) {
            gradient = new LinearGradient(0f, 0f, getBounds().width(),
                    getBounds().height(), startColor, endColor, Shader.TileMode.CLAMP);//边缘延伸端点颜色
            paint.setShader(gradient);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // 不用实现
    }

    @Override
    public int getOpacity() {
        // The fill colors may carry alpha, so the drawable counts as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
