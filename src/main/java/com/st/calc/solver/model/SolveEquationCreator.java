/*
 * Parcelable.Creator that rebuilds a SolveEquation through its Parcel constructor and allocates
 * typed arrays on request.
 */
package com.st.calc.solver.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SolveEquationCreator implements Parcelable.Creator<SolveEquation> {

    @Override
    public SolveEquation createFromParcel(Parcel in) {
        return new SolveEquation(in);
    }

    @Override
    public SolveEquation[] newArray(int size) {
        return new SolveEquation[size];
    }
}
