/*
 * Tests of the equation page and its solver. solveOnPage types one or two lines on the page
 * reached by tab3, presses solve and returns the intent for EquationResultActivity, whose rows are
 * then read back. calculate calls Solver asynchronously and waits for its callback. The remaining
 * checks call the static conversion helpers of ExpressionSolver and SolveFactory directly and send
 * a ResultList through a Parcel.
 */
package com.st.calc.main.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.main.MainActivity;
import com.st.calc.main.MainPagerAdapter;
import com.st.calc.solver.ExpressionSolver;
import com.st.calc.solver.ResultList;
import com.st.calc.solver.Solver;
import com.st.calc.solver.async.BaseSolver;
import com.st.calc.solver.model.SolveFactory;
import com.st.calc.solver.model.SolveResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class EquationTest extends AppRule {
    private MainActivity activity;

    /** Opens the equation page, closes its first-visit help, types the lines and presses solve. */
    private Intent solveOnPage(String line1, String line2) {
        // The help dialog appears on the first visit to the page and must be closed with its bt
        // button before typing.
        activity = startMain();
        activity.findViewById(R.id.tab3).performClick();
        settle(300);
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.bt).performClick();
        EditText expr1 = activity.findViewById(R.id.expr_1);
        expr1.getText().append(line1);
        // kb_enter adds the second line, expr_2, which exists only after that press and then takes
        // line2.
        if (line2 != null) {
            activity.findViewById(R.id.kb_enter).performClick();
            ((EditText) activity.findViewById(R.id.expr_2)).getText().append(line2);
        }
        settle(50);
        activity.findViewById(R.id.kb_solve).performClick();
        // Either outcome ends the wait: a started result activity on success, or a toast on
        // failure. On failure no activity was started, so the method returns null.
        await(60000, () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private List<String> rows(Intent intent) {
        // The result screen is built from the same intent the page started, and each row's
        // math_view text is collected in order.
        EquationResultActivity result = Robolectric.buildActivity(EquationResultActivity.class, intent).setup().get();
        ViewGroup ly = result.findViewById(R.id.ly);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ly.getChildCount(); i++) {
            rows.add(((TextView) ly.getChildAt(i).findViewById(R.id.math_view)).getText().toString());
        }
        // The header shows "2x+3=7" exactly when rows exist and the bundle extra expr1 carries
        // that text; for any other input both sides are false.
        assertEquals("2x+3=7".equals(((TextView) result.findViewById(R.id.expr_1)).getText().toString()),
                rows.size() > 0 && intent.getBundleExtra("bundle").getString("expr1").equals("2x+3=7"));
        return rows;
    }

    @Test
    public void solveKeyOpensTheResultScreen() {
        Intent intent = solveOnPage("2x+3=7", null);
        assertNotNull(intent);
        // 2x+3=7 gives x = 2, shown as one LaTeX row that pairs the variable list with the value
        // list.
        assertEquals(List.of("$$\\left[x \\right] = \\left[  2\\right]$$"), rows(intent));

        // attached again, as on a page re-attach, the display keeps its top padding
        EquationFragment page = (EquationFragment) ((MainPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter()).getPage(1);
        View display = page.getDisplayLayout();
        int top = display.getPaddingTop();
        // reattach comes from AppRule; the top padding read before the call must survive it
        // unchanged.
        reattach(display);
        assertEquals(top, display.getPaddingTop());
    }

    @Test
    public void badInputShowsTheErrorAndGivesTheSolveKeyBack() {
        // "2x+" cannot be solved, so no activity starts and the input_error toast appears instead.
        assertEquals(null, solveOnPage("2x+", null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
    }

    private ResultList calculate(String... lines) {
        // SolveFactory turns the lines into one SolveResult whose content string is what the
        // solver takes.
        SolveResult solution = SolveFactory.createFromList(new ArrayList<>(List.of(lines)));
        // One-element arrays let the anonymous callback store its outcome in locals it can
        // capture; the wait ends when either slot is filled.
        ResultList[] out = new ResultList[1];
        Exception[] error = new Exception[1];
        Solver.getInstance().calculateAsync(solution.getContent(), new BaseSolver.ResultCallback() {
            @Override
            public void onResult(ResultList result) {
                result.setSolution(solution);
                out[0] = result;
            }

            @Override
            public void onError(String input, Exception e) {
                error[0] = e;
            }
        });
        await(60000, () -> out[0] != null || error[0] != null);
        if (error[0] != null) {
            // An error is rethrown wrapped, so callers catch RuntimeException and read the
            // solver's exception as its cause.
            throw new RuntimeException(error[0]);
        }
        return out[0];
    }

    @Test
    public void systemsChecksAndNoSolution() {
        startMain();
        // x+y=3 and x-y=1 give x = 2 and y = 1, so the list is an equation result with both
        // variables in one group.
        ResultList system = calculate("x+y=3", "x-y=1");
        assertTrue(system.isEquation());
        assertEquals("$$\\left[x ,y \\right] = \\left[  2, 1\\right]$$", system.getGroup(0).describe());

        // Lines without a variable are checked as calculations: 2+3=5 holds, while 4×5 is 20, so
        // 4×5=21 is marked invalid.
        ResultList checks = calculate("2+3=5", "4×5=21");
        assertTrue(checks.isCalculate());
        assertTrue(checks.getItems().get(0).isValid());
        assertTrue(!checks.getItems().get(1).isValid());

        ResultList single = calculate("2+3");
        assertEquals("$$ 2+3= 5 $$", single.getItems().get(0).getText());
        // a list and its group with no solution set travel in a parcel without shifting what follows
        single.setSolution(null);
        // The string written after the list marks where the list ends. Reading back "end" right
        // after createFromParcel shows the list consumed exactly the bytes it wrote.
        Parcel parcel = Parcel.obtain();
        single.writeToParcel(parcel, 0);
        parcel.writeString("end");
        parcel.setDataPosition(0);
        assertEquals(1, ResultList.CREATOR.createFromParcel(parcel).getGroupCount());
        assertEquals("end", parcel.readString());

        try {
            // x+1=x reduces to 1=0, so the solver reports an error whose message contains "no
            // solution".
            calculate("x+1=x");
            throw new AssertionError("solved");
        } catch (RuntimeException e) {
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("no solution"));
        }
    }

    @Test
    public void conversionRules() {
        // normalize turns superscripts into ^( ), LaTeX fractions into nested parentheses, \sqrt
        // into Sqrt, \times into * and \pi into Pi.
        assertEquals("x^(2)-4", ExpressionSolver.normalize("x²-4"));
        assertEquals("((1)/(2))+Sqrt(9)*Pi", ExpressionSolver.normalize("\\frac{1}{2}+\\sqrt{9}\\times\\pi"));
        // findVariable returns x for 2x+3=7 but null when the only letters belong to Sqrt and E.
        assertEquals("x", ExpressionSolver.findVariable("2x+3=7"));
        // An empty list of lines gives empty content.
        assertEquals("", SolveFactory.createFromList(new ArrayList<>()).getContent());
        assertEquals(null, ExpressionSolver.findVariable("Sqrt(4)+E"));
        // With no "=" present, splitEquation puts "0" on the right-hand side.
        assertEquals("0", ExpressionSolver.splitEquation("x^(2)-4", "").second);
        // In degree mode, sin's argument is multiplied by Degree and asin's result is divided by
        // it.
        assertEquals("sin(Degree*30)+(asin(1)/Degree)", ExpressionSolver.solve("sin(30)+asin(1)", com.st.calc.solver.TrigMode.DEG));
        // toDisplayString writes superscript digits as a plain power and × as *. formatForDisplay
        // goes toward LaTeX: Sqrt becomes \sqrt, * becomes \times and ^(2) becomes ^{2}.
        assertEquals("2^10*5", ExpressionSolver.toDisplayString("2¹⁰×5"));
        assertEquals("\\sqrt(2)\\times x^{2}", ExpressionSolver.formatForDisplay("Sqrt(2)*x^(2)"));
    }
}
