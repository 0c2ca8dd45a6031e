/*
 * Renders into new bitmaps of a chosen size and config. drawableToBitmap stretches the drawable's
 * bounds over the whole target before drawing. scale draws the entire source into a destination
 * rect that covers the new bitmap, with bitmap filtering.
 */
package com.st.calc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws drawables and bitmaps into new bitmaps of a given size.
 */
public class BitmapScaler {

    public static Bitmap drawableToBitmap(Drawable d, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        d.setBounds(0, 0, width, height);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap scale(Bitmap src, int dstWidth, int dstHeight, Bitmap.Config config) {
        // Sizes are clamped to at least 1 so that createBitmap always gets a positive width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(dstWidth, 1), Math.max(dstHeight, 1), config);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        new Canvas(bitmap).drawBitmap(src, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        return bitmap;
    }
}
