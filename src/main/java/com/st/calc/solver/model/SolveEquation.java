/*
 * Builds a Solve command from one or more equations that contain variables, and formats the
 * solver's answers as a LaTeX vector equality. The constructors normalize and split each input
 * into left and right sides joined by ==, then put the unknowns into content. toLatex reads a
 * ResultGroup afterwards and needs no other state. Only content and the two flags go through a
 * Parcel.
 */
package com.st.calc.solver.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.st.calc.solver.ExpressionSolver;
import com.st.calc.solver.ResultBean;
import com.st.calc.solver.ResultGroup;

import java.util.ArrayList;
import java.util.List;

public class SolveEquation extends SolveResult implements Parcelable {

    public static final Parcelable.Creator<SolveEquation>
            CREATOR
            = new SolveEquationCreator();

    //多个方程
    public SolveEquation(ArrayList<String> inputs) {
        // Inputs that are empty after normalizing are skipped. The unknowns come from
        // collectVariables over the joined equations, giving a form like Solve({e1,e2},{v1,v2}).
        equation = true;
        multiple = true;
        ArrayList<String> equations = new ArrayList<>();
        for (String input : inputs) {
            input = ExpressionSolver.normalize(input);
            if (!TextUtils.isEmpty(input)) {
                Pair<String, String> item = ExpressionSolver.splitEquation(input, "");
                equations.add(item.first + "==" + item.second);
            }
        }
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("Solve({");
        for (int i = 0; i < equations.size(); i++) {
            String item = equations.get(i);
            if (i != equations.size() - 1) {
                contentBuilder.append(item);
                contentBuilder.append(',');
            } else {
                contentBuilder.append(item);
            }
        }
        ArrayList<Character> targets = ExpressionSolver.collectVariables(equations);
        contentBuilder.append("},{");
        for (int i = 0; i < targets.size(); i++) {
            char target = targets.get(i);
            if (i > 0) {
                contentBuilder.append(',');
            }
            contentBuilder.append(target);
        }
        contentBuilder.append("})");
        content = contentBuilder.toString();
    }

    //一个方程
    public SolveEquation(String input) {
        // Input that is empty, or empty after normalizing, yields empty content. Otherwise the
        // variable from findVariable becomes the second argument of Solve, left blank when none is
        // found.
        equation = true;
        multiple = false;
        if (TextUtils.isEmpty(input)) {
            content = "";
        } else {
            String cStr = ExpressionSolver.normalize(input);
            if (TextUtils.isEmpty(cStr)) {
                content = "";
            } else {
                String conflict = ExpressionSolver.findVariable(cStr);
                Pair<String, String> equation = ExpressionSolver.splitEquation(cStr, conflict == null ? "" : "");
                content = "Solve(" + equation.first + "==" + equation.second + "," + (conflict == null ? "" : conflict) + ')';
            }
        }
    }


    /**
     * With no beans it returns only the opening $$. Otherwise display names and right-hand sides
     * appear in matching order. For example, beans named x and y with right-hand sides 1 and 2
     * give $$\left[x,y\right] = \left[ 1,2\right]$$.
     */
    public StringBuilder toLatex(ResultGroup resultGroup) {
        StringBuilder latex = new StringBuilder();
        latex.append("$$");
        List<ResultBean> beans = resultGroup.getBeans();
        if (beans.size() == 0) {
            return latex;
        }
        ArrayList<ResultBean> results = new ArrayList<>();
        results.addAll(beans);
        latex.append("\\left[");
        if (results.size() > 1) {
            for (int index = 0; index < results.size(); index++) {
                if (index > 0) {
                    latex.append(",");
                }
                latex.append(results.get(index).getDisplayName());
            }
        } else {
            latex.append(results.get(0).getDisplayName());
        }
        latex.append("\\right]");
        latex.append(" = ");
        latex.append("\\left[ ");
        if (results.size() > 1) {
            for (int index = 0; index < results.size(); index++) {
                if (index > 0) {
                    latex.append(",");
                }
                latex.append(results.get(index).getRhs());
            }
        } else {
            latex.append(results.get(0).getRhs());
        }
        latex.append("\\right]");
        latex.append("$$");
        return latex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(content);
        out.writeByte((byte) (multiple ? 1 : 0));
        out.writeByte((byte) (equation ? 1 : 0));
    }

    /**
     * Reads in the same order writeToParcel writes: content, then multiple, then equation.
     */
    public SolveEquation(Parcel in) {
        content = in.readString();
        multiple = in.readByte() != 0;
        equation = in.readByte() != 0;
    }
}
