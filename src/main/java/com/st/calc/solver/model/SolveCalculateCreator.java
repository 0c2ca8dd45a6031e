/*
 * Rebuilds a SolveCalculate through its Parcel constructor and allocates typed arrays when the
 * Parcelable framework asks.
 */
package com.st.calc.solver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SolveCalculateCreator implements Parcelable.Creator<SolveCalculate> {

    @Override
    public SolveCalculate createFromParcel(Parcel in) {
        return new SolveCalculate(in);
    }

    @Override
    public SolveCalculate[] newArray(int size) {
        return new SolveCalculate[size];
    }
}
