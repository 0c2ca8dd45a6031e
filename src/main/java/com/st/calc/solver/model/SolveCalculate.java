/*
 * Turns one or more plain expressions into a Solve command string and maps the solver's answers
 * back to the inputs. Each input becomes a SolveCalculateItem bound to a letter, and those letters
 * become the unknowns in content. toResultPairs later finds each answer's item by matching its
 * left-hand side against the letters. The item list goes through a Parcel with content and the two
 * flags, written and read in the same order.
 */
package com.st.calc.solver.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.st.calc.solver.CalculateItemResult;
import com.st.calc.solver.ExpressionSolver;
import com.st.calc.solver.ResultBean;
import com.st.calc.solver.ResultGroup;

import java.util.ArrayList;
import java.util.List;

public class SolveCalculate extends SolveResult implements Parcelable {


    public static final Parcelable.Creator<SolveCalculate>
            CREATOR
            = new SolveCalculateCreator();

    private ArrayList<SolveCalculateItem> items = new ArrayList<>();

    public SolveCalculate(Parcel in) {
        content = in.readString();
        multiple = in.readByte() != 0;
        equation = in.readByte() != 0;
        in.readTypedList(items, SolveCalculateItem.CREATOR);
    }

    //单一表达式
    public SolveCalculate(String expression) {
        equation = false;
        multiple = false;
        // An empty expression leaves items and content empty. Otherwise the single item always
        // uses the letter a, and content takes the form Solve(<equation>,a).
        if (TextUtils.isEmpty(expression)) {
            content = "";
        } else {
            SolveCalculateItem item = createItem(expression, "a");
            items.add(item);
            content = "Solve(" + item.toEquation() + "," + item.variable + ")";
        }
    }

    //多个表达式
    public SolveCalculate(ArrayList<String> expressions) {
        equation = false;
        multiple = true;
        // Letters run a to d, f to y, then A to Y. The letter e is skipped, z is replaced by A
        // right after the increment, and reaching Z stops the loop. So at most 49 inputs are kept
        // and later ones are dropped, while empty inputs use up no letter.
        int variable = 'a';
        for (String expression : expressions) {
            if (TextUtils.isEmpty(ExpressionSolver.normalize(expression))) {//表示是空的输入，跳过不处理
                continue;
            }
            //变量名跳过 e
            if (variable == 'e') {
                variable = 'f';
            }
            if (variable == 'Z') {
                break;
            }
            SolveCalculateItem item = createItem(expression, "" + (char) variable);
            items.add(item);
            variable++;
            if (variable == 'z') {
                variable = 'A';
            }
        }
        // Example: items bound to a and b give Solve({e1,e2},{a,b}), where e1 and e2 are the
        // items' toEquation strings. With no items the result is Solve({},{}).
        StringBuilder contentBuilder = new StringBuilder();
        ArrayList<String> targets = new ArrayList<>();
        contentBuilder.append("Solve({");
        for (int i = 0; i < items.size(); i++) {
            SolveCalculateItem item = items.get(i);
            if (i != items.size() - 1) {
                contentBuilder.append(item.toEquation());
                contentBuilder.append(',');
            } else {
                contentBuilder.append(item.toEquation());
            }
            targets.add(item.variable);
        }
        contentBuilder.append("},{");
        for (int i = 0; i < targets.size(); i++) {
            String target = targets.get(i);
            if (i > 0) {
                contentBuilder.append(',');
            }
            contentBuilder.append(target);
        }
        contentBuilder.append("})");
        content = contentBuilder.toString();
    }

    /**
     * If the split halves contain a variable, target and variable are both the right half, so
     * isChanged is false. Otherwise target is the right half times the new letter, which makes
     * that letter the unknown of expression == (right) * letter.
     */
    private SolveCalculateItem createItem(String expression, String variable) {
        String input = ExpressionSolver.normalize(expression);
        Pair<String, String> item = ExpressionSolver.splitEquation(input, ExpressionSolver.findVariable(input) != null ? "" : variable);

        String conflict = ExpressionSolver.findVariable(item.first + "" + item.second);
        if (conflict != null) {
            return new SolveCalculateItem(expression, item.first, item.second, item.second);
        } else {
            return new SolveCalculateItem(expression, item.first, "(" + item.second + ") * " + variable, variable);
        }

    }

    /**
     * The key is trimmed but item letters are compared as stored. Returns null when nothing
     * matches.
     */
    public SolveCalculateItem findItem(String key) {
        for (SolveCalculateItem item : items) {
            String itemKey = "" + item.variable;
            if (itemKey.equals(key.trim())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns an empty list when there are no beans. Beans whose left-hand side matches no item
     * letter are dropped, and the output follows the bean order.
     */
    public List<CalculateItemResult> toResultPairs(ResultGroup result) {
        List<ResultBean> beans = result.getBeans();
        List<CalculateItemResult> calculateResults = new ArrayList<>();
        if (beans.size() == 0) {
            return calculateResults;
        }
        ArrayList<ResultBean> results = new ArrayList<>();
        results.addAll(beans);
        for (int index = 0; index < results.size(); index++) {
            ResultBean bean = results.get(index);
            SolveCalculateItem item = findItem(bean.getLhs());
            if (item != null) {
                calculateResults.add(new CalculateItemResult(bean, item));
            }
        }
        return calculateResults;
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
        out.writeTypedList(items);
    }
}
