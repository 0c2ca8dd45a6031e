/*
 * Parcelable.Creator that rebuilds a SolveCalculateItem through its protected Parcel constructor
 * and sizes typed arrays for the framework.
 */
package com.st.calc.solver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SolveCalculateItemCreator implements Parcelable.Creator<SolveCalculateItem> {

    @Override
    public SolveCalculateItem createFromParcel(Parcel in) {
        return new SolveCalculateItem(in);
    }

    @Override
    public SolveCalculateItem[] newArray(int size) {
        return new SolveCalculateItem[size];
    }
}
