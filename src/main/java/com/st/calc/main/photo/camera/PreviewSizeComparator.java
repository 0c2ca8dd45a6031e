/*
 * Orders camera sizes by descending pixel area for choosePreviewSize, e.g. 1920x1080 (2073600)
 * before 1280x720 (921600). Ties return 0 and keep their list order.
 */
package com.st.calc.main.photo.camera;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator {

    final CameraManager manager;

    PreviewSizeComparator(CameraManager manager) {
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
