/*
 * Parcelable creator behind ResultList.CREATOR: createFromParcel and newArray delegate to typed
 * helpers that run the Parcel constructor or allocate a ResultList array.
 */
package com.st.calc.solver;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultListCreator implements Parcelable.Creator {
    ResultListCreator() {
    }

    public Object createFromParcel(Parcel src) {
        return this.readList(src);
    }

    public Object[] newArray(int size) {
        return this.newListArray(size);
    }

    public ResultList readList(Parcel src) {
        return new ResultList(src);
    }

    public ResultList[] newListArray(int size) {
        return new ResultList[size];
    }
}
