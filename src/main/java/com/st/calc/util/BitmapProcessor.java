/*
 * Builds a blurred, smaller copy of a bitmap through chained calls. getInstance returns a new
 * processor each time. load, setScale and setThreshold only store values. build does all the work:
 * it downsamples the source, then runs a row pass and a column pass of the box blur, and writes
 * the result into a new mutable bitmap. load must come before build, because build reads the
 * source's size.
 */
package com.st.calc.util;

import android.graphics.Bitmap;

/**
 * Makes a blurred copy of a bitmap: downsampled by the scale, then box-blurred with the threshold
 * as radius. The source is left untouched.
 */
public class BitmapProcessor {
    private Bitmap source;
    /**
     * Kept at 1 or more by setScale, so the divisions in build never divide by zero.
     */
    private int scale = 1;
    /**
     * This is the blur radius. At 0, each window holds only the pixel itself, so build only
     * downsamples.
     */
    private int threshold = 1;

    public static BitmapProcessor getInstance() {
        return new BitmapProcessor();
    }

    public BitmapProcessor load(Bitmap source) {
        this.source = source;
        return this;
    }

    public BitmapProcessor setScale(int scale) {
        this.scale = Math.max(scale, 1);
        return this;
    }

    public BitmapProcessor setThreshold(int threshold) {
        this.threshold = Math.max(threshold, 0);
        return this;
    }

    public Bitmap build() {
        // Integer division sets the size: a 100x50 source at scale 4 becomes 25x12. Math.max keeps
        // at least one pixel when the scale exceeds a side. The ARGB_8888 mutable copy is what
        // setPixels needs and fixes the pixel layout blur reads.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(source.getWidth() / scale, 1),
                Math.max(source.getHeight() / scale, 1), true).copy(Bitmap.Config.ARGB_8888, true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass has step 1 and next w, so it walks each row. The second has step w and
        // next 1, so it walks each column.
        pixels = blur(blur(pixels, w, h, 1, w), w, h, w, 1);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** One box-blur pass along lines of the image: step walks a line, next moves between lines. */
    private int[] blur(int[] in, int w, int h, int step, int next) {
        int[] out = new int[in.length];
        int length = step == 1 ? w : h;
        int lines = step == 1 ? h : w;
        for (int line = 0; line < lines; line++) {
            int start = line * next;
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                // The window is clipped at the edges, so n shrinks there. With threshold 2, i = 0
                // averages indices 0 to 2 and n = 3.
                for (int k = Math.max(0, i - threshold); k <= Math.min(length - 1, i + threshold); k++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps alpha in 0..255. Each channel is averaged on its
                    // own and truncated by the integer division.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }
}
