/*
 * Groups the ResultBean lines of one solution with the SolveResult shared across the list.
 * Parceling writes the bean list, then an int tag (1 equation, 2 calculate) followed by that
 * solution's own data. The Parcel constructor reads in the same order, so both sides must change
 * together.
 */
package com.st.calc.solver;

import android.os.Parcel;
import android.os.Parcelable;

import com.st.calc.solver.model.SolveCalculate;
import com.st.calc.solver.model.SolveEquation;
import com.st.calc.solver.model.SolveResult;

import java.util.ArrayList;
import java.util.List;

public class ResultGroup implements Parcelable {
    private ArrayList<ResultBean> beans = new ArrayList();
    private SolveResult solution;

    ResultGroup() {
    }

    ResultGroup(Parcel p) {
        p.readTypedList(beans, ResultBean.CREATOR);
        int j = p.readInt();
        if (j == 1) {
            solution = SolveEquation.CREATOR.createFromParcel(p);
        } else if (j == 2) {
            solution = SolveCalculate.CREATOR.createFromParcel(p);
        }
    }

    public void setSolution(SolveResult solution) {
        this.solution = solution;
    }

    public void addBean(ResultBean bean) {
        if (bean != null) {
            beans.add(bean);
        }
    }

    /**
     * Gives every bean the same number; ResultList calls this with the group's 1-based position
     * once it holds two or more groups.
     */
    void setSubscripts(int subscript) {
        for (int i = 0; i < beans.size(); i++) {
            ResultBean bean = beans.get(i);
            bean.setSubscript(subscript);
        }
    }

    public ArrayList<ResultBean> getBeans() {
        return beans;
    }

    public boolean isCalculate() {
        return solution instanceof SolveCalculate;
    }

    /**
     * Only valid when the solution is a SolveEquation; any other type, or null, makes the cast or
     * the call fail.
     */
    public String describe() {
        return ((SolveEquation) solution).toLatex(this).toString();
    }

    public List<CalculateItemResult> getItems() {
        // Any result other than a SolveCalculate, including none, yields a new empty list.
        if (solution != null && isCalculate()) {
            return ((SolveCalculate) solution).toResultPairs(this);
        } else {
            return new ArrayList<>();
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeTypedList(beans);
        // A null or other solution writes the tag 0, which the reader reads as no solution.
        if (solution instanceof SolveEquation) {
            p.writeInt(1);
            ((SolveEquation) solution).writeToParcel(p, 0);
        } else if (solution instanceof SolveCalculate) {
            p.writeInt(2);
            ((SolveCalculate) solution).writeToParcel(p, 0);
        } else {
            p.writeInt(0);
        }
    }

    public static final Creator<ResultGroup> CREATOR = new ResultGroupCreator();
}
