/*
 * Collects all solution groups returned for one request, in insertion order, together with the
 * SolveResult they share. Parceling writes the groups, then a tag of 1 for an equation, 2 for a
 * calculation or 0 for none, then the solution data. The Parcel constructor mirrors that order.
 */
package com.st.calc.solver;

import android.os.Parcel;
import android.os.Parcelable;

import com.st.calc.solver.model.SolveCalculate;
import com.st.calc.solver.model.SolveEquation;
import com.st.calc.solver.model.SolveResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Tương ứng với một phép tính
 */
public class ResultList implements Parcelable {
    ArrayList<ResultGroup> groups = new ArrayList();
    List<CalculateItemResult> items = new ArrayList<>();
    SolveResult solution;

    ResultList() {
    }

    protected ResultList(Parcel src) {
        src.readTypedList(this.groups, ResultGroup.CREATOR);
        int j = src.readInt();
        if (j == 1) {
            this.solution = SolveEquation.CREATOR.createFromParcel(src);
        } else if (j == 2) {
            this.solution = SolveCalculate.CREATOR.createFromParcel(src);
        }
    }

    /**
     * Pushes the solution into each group present now; groups added later do not receive it, so
     * call this after the last addGroup.
     */
    public void setSolution(SolveResult solution) {
        this.solution = solution;
        if (this.groups != null && this.groups.size() > 0) {
            for (int i = 0; i < this.groups.size(); i++) {
                ResultGroup group = this.groups.get(i);
                group.setSolution(solution);
            }
        }
    }

    public boolean isEquation() {
        return this.solution instanceof SolveEquation;
    }

    public boolean isCalculate() {
        return this.solution instanceof SolveCalculate;
    }

    public void addGroup(ResultGroup group) {
        if (group != null) {
            this.groups.add(group);
        }

        // Renumbers on every add once there are two or more groups: adding a second group makes
        // the first show "x_{1}" and the second "x_{2}". A lone group keeps subscript 0 and shows
        // no suffix.
        if (this.groups != null && this.groups.size() > 1) {
            for (int i = 0; i < this.groups.size(); i++) {
                ResultGroup g = this.groups.get(i);
                g.setSubscripts(i + 1);
            }
        }

    }

    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    public boolean isEmpty(){
        return getGroupCount() == 0;
    }

    public ResultGroup getGroup(int index) {
        // Returns null instead of throwing when index is at or past the end.
        return this.groups != null && this.groups.size() > index ? this.groups.get(index) : null;
    }

    public List<CalculateItemResult> getItems() {
        // Builds a fresh list on each call by concatenating every group's items in group order;
        // only calculation groups contribute any.
        List<CalculateItemResult> items = new ArrayList<>();
        if (groups != null) {
            for (ResultGroup group : groups) {
                items.addAll(group.getItems());
            }
        }
        return items;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.groups);
        if (this.solution instanceof SolveEquation) {
            dest.writeInt(1);
            ((SolveEquation) this.solution).writeToParcel(dest, 0);
        } else if (this.solution instanceof SolveCalculate) {
            dest.writeInt(2);
            ((SolveCalculate) this.solution).writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }

    }

    public static final Creator<ResultList> CREATOR = new ResultListCreator();
}
