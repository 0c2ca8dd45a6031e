/*
 * Process-wide holder that gathers a captured photo's processed bitmap and its path, then opens
 * PhotoResultActivity from the attached Activity once both exist. attach() binds the Activity, and
 * processBitmap() starts an ImageProcessTask that later calls setBitmap. setPath is called
 * separately, and each setter checks the conditions through openResult. release() clears all
 * state, so a new capture needs attach again.
 */
package com.st.calc.main.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.ScreenUtils;
import com.st.calc.view.PhotoCropView;

/**
 * 管理拍照图片，数据齐全时打开结果页
 */

public class PhotoCaptureManager {

    private static final PhotoCaptureManager instance = new PhotoCaptureManager();

    private Activity activity;
    private Bitmap bitmap;//预处理后的图片
    private String path;
    /**
     * This field is package-private so ImageProcessTask can set it directly.
     */
    Bitmap originalBitmap;

    private PhotoCaptureManager() {
    }

    /**
     * 绑定 Activity
     */
    public static PhotoCaptureManager attach(Activity activity) {
        instance.activity = activity;
        return instance;
    }

    /**
     * 拍照管理实例
     */
    public static PhotoCaptureManager getInstance() {
        return instance;
    }

    /**
     * 图像预处理
     *
     * @param bitmap 原始图像
     */
    public PhotoCaptureManager processBitmap(Bitmap bitmap) {
        // Each call starts a new thread, and setBitmap, along with any openResult it triggers,
        // runs on that thread.
        new Thread(new ImageProcessTask(this, bitmap)).start();
        return this;
    }

    /**
     * Each setter tries openResult, so the result page opens once both the path and the bitmap are
     * set, whichever comes last; the setters take turns, so only that last one opens it.
     */
    final synchronized PhotoCaptureManager setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        openResult();
        return this;
    }

    public synchronized PhotoCaptureManager setPath(String path) {
        this.path = path;
        openResult();
        return this;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /**
     * @param target 复制到哪个截图控件
     */
    public void showCropView(PhotoCropView target) {
        if (activity != null) {
            PhotoCropView frontView = activity.findViewById(R.id.photo_crop_view);
            if (frontView == null || bitmap == null) {
                return;
            }
            //按屏幕高度与去掉抽屉后剩余高度之比缩放
            ScreenUtils.init(activity);
            int screenHeight = ScreenUtils.getScreenHeight();
            // For example, a screen height of 2000 with a 400-pixel drawer gives 2000 / 1600 =
            // 1.25.
            float scale = (float) (screenHeight * 1.0 / (screenHeight - activity.findViewById(R.id.drawer_container).getHeight()));
            target.copyFrom(frontView, scale);

        }
    }

    private void openResult() {

        // An empty path counts as missing, as does a null bitmap or a null Activity.
        if (!TextUtils.isEmpty(path)
                && bitmap != null && activity != null) {
            Intent intent = new Intent(activity, PhotoResultActivity.class);
            activity.startActivity(intent);
            // This is called right after startActivity so the fade applies to this transition.
            activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        }
    }

    public void release() {
        activity = null;
        bitmap = null;
        path = null;
        originalBitmap = null;
    }

}
