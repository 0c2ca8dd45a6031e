/*
 * Parcelable creator behind ResultGroup.CREATOR: createFromParcel and newArray delegate to typed
 * helpers that run the Parcel constructor or allocate a ResultGroup array.
 */
package com.st.calc.solver;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultGroupCreator implements Parcelable.Creator {
    ResultGroupCreator() {
    }

    public Object createFromParcel(Parcel src) {
        return this.readGroup(src);
    }

    public Object[] newArray(int size) {
        return this.newGroupArray(size);
    }

    public ResultGroup readGroup(Parcel src) {
        return new ResultGroup(src);
    }

    public ResultGroup[] newGroupArray(int size) {
        return new ResultGroup[size];
    }
}
