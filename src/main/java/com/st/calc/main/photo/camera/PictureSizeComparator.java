/*
 * Orders camera sizes by pixel area, largest first, so choosePictureSize can take the first size
 * that survives its filter. Equal areas compare as 0 and keep their order under Collections.sort.
 */
package com.st.calc.main.photo.camera;

import android.hardware.Camera;

import java.util.Comparator;

class PictureSizeComparator implements Comparator {

    final CameraManager manager;

    PictureSizeComparator(CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareArea((Camera.Size) a, (Camera.Size) b);
    }

    public int compareArea(Camera.Size a, Camera.Size b) {
        int areaA = a.height * a.width;
        int areaB = b.height * b.width;
        if (areaB < areaA) {
            return -1;
        }
        return areaB > areaA ? 1 : 0;
    }
}
