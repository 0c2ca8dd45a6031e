// Stand-in for the outside utilsdk library's BitmapRotator.
package com.snail.utilsdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapRotator {
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
