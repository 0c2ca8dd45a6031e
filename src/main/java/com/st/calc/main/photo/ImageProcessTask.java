/*
 * Runs on a worker thread to preprocess a captured bitmap with BitmapProcessor at scale 2 and
 * threshold 10, then hands the result to the manager. On any Throwable, the unprocessed source is
 * handed on instead, so the flow still continues.
 */
package com.st.calc.main.photo;

import android.graphics.Bitmap;

import com.st.calc.util.BitmapProcessor;

/**
 * 拍照完成图片 预处理任务
 */
class ImageProcessTask implements Runnable {

    final Bitmap source;
    final PhotoCaptureManager manager;

    ImageProcessTask(PhotoCaptureManager manager, Bitmap source) {
        super();
        this.manager = manager;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = BitmapProcessor.getInstance()
                    .load(source)
                    .setScale(2)
                    .setThreshold(10)
                    .build();

            manager.originalBitmap = source;
            manager.setBitmap(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();

            manager.originalBitmap = source;
            manager.setBitmap(source);
        }
    }
}
