/*
 * Parcelable creator behind ResultBean.CREATOR: createFromParcel and newArray forward to typed
 * helpers that call the Parcel constructor or allocate a ResultBean array.
 */
package com.st.calc.solver;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultBeanCreator implements Parcelable.Creator {
    ResultBeanCreator() {
    }

    public Object createFromParcel(Parcel src) {
        return this.readBean(src);
    }

    public Object[] newArray(int size) {
        return this.newBeanArray(size);
    }

    public ResultBean readBean(Parcel src) {
        return new ResultBean(src);
    }

    public ResultBean[] newBeanArray(int size) {
        return new ResultBean[size];
    }
}
