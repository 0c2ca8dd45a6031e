/*
 * Binds one user input to the letter it is solved for and to the equation sent to the solver.
 * isChanged tells whether target differs from variable. That answer decides both whether a result
 * counts as verified and how toMarkup renders the input.
 */
package com.st.calc.solver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.st.calc.solver.ExpressionSolver;
import com.st.calc.solver.ResultBean;

public class SolveCalculateItem implements Parcelable {


    String input; //输入
    String expression; //表达式
    String variable; //变量，赋值
    String target; //目标

    public SolveCalculateItem(String input, String expression, String target, String variable) {
        this.input = input;
        this.expression = expression;
        this.target = target;
        this.variable = variable;
    }

    /**
     * 是否存在变换，即是不是需要求解的
     */
    public boolean isChanged() {
        return !target.trim().equals(variable.trim());
    }

    /**
     * Unchanged items always pass. Changed ones pass only when the answer's right-hand side trims
     * to 1, 1.0 or 1.00, so a spelling like 1.000, or a null result, fails.
     */
    public boolean isVerified(ResultBean result) {
        if (!isChanged()) {
            return true;
        }
        if (result != null && (result.getRhs().trim().equals("1") || result.getRhs().trim().equals("1.0") || result.getRhs().trim().equals("1.00"))) {
            return true;
        }
        return false;
    }

    protected String toEquation() {
        return expression + "==" + target;
    }

    /**
     * Each call overwrites input with its normalized, display-formatted form. Changed items show
     * only that input. Unchanged items need a non-null result, whose right-hand side is appended
     * after the input once a trailing = is ensured.
     */
    public StringBuilder toMarkup(ResultBean result) {
        StringBuilder markup = new StringBuilder();
        input = ExpressionSolver.normalize(input);
        input = ExpressionSolver.formatForDisplay(input);
        if (isChanged()) {
            markup.append("$$ ");
            markup.append(input);
            markup.append(" $$");
        } else {
            input = input.endsWith("=") ? input : input + "=";
            markup.append("$$ ");
            markup.append(ExpressionSolver.formatForDisplay(input));
            markup.append(result.getRhs());
            markup.append(" $$");
        }
        return markup;
    }

    public static final Parcelable.Creator<SolveCalculateItem>
            CREATOR
            = new SolveCalculateItemCreator();

    protected SolveCalculateItem(Parcel in) {
        input = in.readString();
        expression = in.readString();
        target = in.readString();
        variable = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(input);
        out.writeString(expression);
        out.writeString(target);
        out.writeString(variable);
    }
}
