/*
 * Robolectric tests of the calculator page in the main activity. Each test starts the activity
 * through AppRule and reaches the page as the parent view of the display layout. It then drives
 * the page by editing the input field and clicking key views. The checks cover the shown result,
 * the history database, a use counter in the general settings, the clipboard, key sound and
 * vibration, the text autosize helper, and the expression evaluator called directly.
 */
package com.st.calc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.AppRule;
import com.st.calc.db.HistoryDatabase;
import com.st.calc.evaluate.Request;
import com.st.calc.evaluate.format.ExpressionEvaluator;
import com.st.calc.settings.DataManager;
import com.st.calc.solver.TrigMode;
import com.st.calc.util.AutoSizeTextHelper;
import com.st.calc.main.keyboard.feedback.SoundVibrateFeedback;
import com.st.calc.view.DisplayLayout;

import org.javia.arity.SyntaxException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * start sets all three fields afresh before every test, so each test works on the activity that
 * startMain returned for it.
 */
public class CalculatorTest extends AppRule {
    private MainActivity activity;
    private View page;
    private EditText input;

    @Before
    public void start() {
        activity = AppRule.startMain();
        DisplayLayout display = activity.findViewById(R.id.display);
        // Keys such as kb_equal and out_text are looked up from this parent view, not from the
        // display itself.
        page = (View) display.getParent();
        input = display.getInputText();
    }

    /**
     * Looks the display up again on every call and turns its output text into a String.
     */
    private String output() {
        return ((DisplayLayout) page.findViewById(R.id.display)).getOutputText().toString();
    }

    /** Types text into the input as the keyboard's text field takes it, presses "=" and waits. */
    private String typeAndEqual(String text) {
        // Clearing first makes the expression exactly the given text. The output read before the
        // click is what the wait compares against, so the new result must differ from the text
        // already shown; otherwise the condition never turns true and the wait lasts its full 30
        // seconds.
        input.getText().clear();
        input.getText().append(text);
        String before = output();
        AppRule.settle(50);
        page.findViewById(R.id.kb_equal).performClick();
        AppRule.await(30000, () -> !output().equals(before));
        return output();
    }

    @Test
    public void equalShowsResultAndRecordsIt() {
        // The counter is read before the calculation so the check can expect exactly one more,
        // whatever value it started from.
        int uses = DataManager.getInstance().getGeneralSettings().getCalculatorTimes();
        assertEquals("15", typeAndEqual("12+3"));
        // One "=" on a fresh page leaves exactly one history record, and that record stores the
        // typed input, not the result.
        assertEquals(1, HistoryDatabase.getInstance().getAll().size());
        assertEquals("12+3", HistoryDatabase.getInstance().getAll().get(0).getInput());
        assertEquals(uses + 1, DataManager.getInstance().getGeneralSettings().getCalculatorTimes());
    }

    /** The label of out_text that is on screen. */
    private String shownOutput() {
        // Scans the children in order and returns the text of the first VISIBLE one; returns null
        // when every child is hidden or there are none.
        ViewGroup out = page.findViewById(R.id.out_text);
        for (int i = 0; i < out.getChildCount(); i++) {
            if (out.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) out.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void keysAndEqualShowEachResultInTurn() {
        // Each row is one key sequence ending in "=": the first types 12, and the second types 4
        // after the earlier result. results holds the expected label text for each row in the same
        // order.
        int[][] presses = {{R.id.kb_1, R.id.kb_2, R.id.kb_equal}, {R.id.kb_4, R.id.kb_equal}};
        String[] results = {"12", "4"};
        for (int i = 0; i < presses.length; i++) {
            for (int key : presses[i]) {
                page.findViewById(key).performClick();
                AppRule.settle(50);
            }
            // The copy into a local is needed because the lambda may only capture effectively
            // final values. After row i, exactly i + 1 records mean its "=" has been handled; for
            // example, there are 2 records after the second row.
            int records = i + 1;
            AppRule.await(30000, () -> HistoryDatabase.getInstance().getAll().size() == records);
            // Gives the display a further 100 ms after the record appears before the visible label
            // is read.
            AppRule.settle(100);
            assertEquals(results[i], shownOutput());
        }
    }

    @Test
    public void digitKeysAndOperatorAfterResultContinue() {
        assertEquals("15", typeAndEqual("12+3"));
        input.getText().append("");
        // an operator typed after "=" starts from the last answer: the key clears first, then
        // the typed operator continues
        page.findViewById(R.id.kb_x2).performClick();
        // The 300 ms pauses let each key's edit reach the input before the text is checked: it
        // must begin with the previous answer 15 and then end with the typed 7.
        AppRule.settle(300);
        assertTrue(input.getText().toString().startsWith("15"));
        page.findViewById(R.id.kb_7).performClick();
        AppRule.settle(300);
        assertTrue(input.getText().toString().endsWith("7"));
    }

    @Test
    public void degRadKeyChangesTrigonometry() {
        // The page starts in radians. The first press gives degrees, where sin(30) is 0.5. The
        // second press returns to radians, where sin of 30 radians is about -0.988, shown to
        // eleven decimals.
        page.findViewById(R.id.kb_deg_rad).performClick();
        assertEquals("0.5", typeAndEqual("sin(30)"));
        page.findViewById(R.id.kb_deg_rad).performClick();
        assertEquals("-0.98803162409", typeAndEqual("sin(30)"));
    }

    @Test
    public void tappingResultCopiesIt() {
        // 2^10 gives 1024, which is the text the click on out_text must put on the system
        // clipboard.
        typeAndEqual("2^10");
        ((DisplayLayout) page.findViewById(R.id.display)).getOutputText();
        page.findViewById(R.id.out_text).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1024", cm.getText().toString());
    }

    @Test
    public void errorPathShowsInputError() {
        // Division by zero yields no number, so the output shows the input_error string from
        // resources.
        assertEquals(activity.getString(R.string.input_error), typeAndEqual("1/0"));
    }

    @Test
    public void openKeyShowsTheSciencePanelAndHidesTheGuideForGood() {
        // The guide is the second child of the keyboard's parent. It is visible on a fresh start;
        // once kb_open is pressed it is gone, and a settings flag records the guide as finished.
        View guide = ((ViewGroup) page.findViewById(R.id.keyboard).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, guide.getVisibility());
        page.findViewById(R.id.kb_open).performClick();
        AppRule.settle(100);
        // kb_open stays selected while the science panel is open, and kb_sin from that panel
        // inserts text beginning with "sin".
        assertTrue(page.findViewById(R.id.kb_open).isSelected());
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(DataManager.getInstance().getGeneralSettings().getKeyboardGuideFinished());
        page.findViewById(R.id.kb_sin).performClick();
        AppRule.settle(100);
        assertEquals("sin", input.getText().toString().substring(0, 3));
    }

    @Test
    public void backspaceRemovesAWholeFunctionAndKeysGiveFeedback() throws Exception {
        // Clicking both toggles turns key sound and vibration on, so the key presses below produce
        // feedback.
        activity.findViewById(R.id.sound).performClick();
        activity.findViewById(R.id.vibration).performClick();
        // With "2" typed and sin inserted, one backspace removes the whole function and leaves
        // "2".
        input.getText().append("2");
        page.findViewById(R.id.kb_sin).performClick();
        AppRule.settle(50);
        page.findViewById(R.id.kb_back).performClick();
        AppRule.settle(50);
        assertEquals("2", input.getText().toString());
        // The shadow vibrator records the last vibration length, which must be 20 ms for a key
        // here.
        assertTrue(Shadows.shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 20);
        // soundPool is private, so reflection reads it from the feedback singleton; the shadow
        // pool then tells whether the key_del sound was played.
        java.lang.reflect.Field pool = SoundVibrateFeedback.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(Shadows.shadowOf((android.media.SoundPool) pool.get(SoundVibrateFeedback.getInstance(activity)))
                .wasResourcePlayed(R.raw.key_del));
        // A long press on backspace clears the whole input.
        page.findViewById(R.id.kb_back).performLongClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void outputAutosizeShrinksLongTextOnlyWhileEnabled() {
        TextView label = new TextView(activity);
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        label.setText("1234567890123456789012345");
        AutoSizeTextHelper helper = AutoSizeTextHelper.attach(label).setMaxLines(1);
        label.layout(0, 0, 255, 100);
        assertTrue(label.getTextSize() < 60);
        // Precision 0 still leaves the text shrunk. Once the helper is disabled, the following
        // size change must leave the label at the 60 px it was given.
        helper.setPrecision(0);
        assertTrue(label.getTextSize() < 60);
        helper.setEnabled(false);
        helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        assertEquals(60, label.getTextSize(), 0);
    }

    @Test
    public void evaluatorRules() throws Exception {
        // Uses the evaluator without the page: each Request takes the typed text, and solve()
        // produces what evaluate formats.
        ExpressionEvaluator ev = new ExpressionEvaluator();
        assertEquals("1024", ev.evaluate(new Request("2^10").solve()));
        assertEquals("120", ev.evaluate(new Request("5!").solve()));
        // A trailing operator is dropped ("2+" gives 2), a percent divides by 100, and the square
        // root of a negative gives a complex result written as (0+2i).
        assertEquals("2", ev.evaluate(new Request("2+").solve()));
        assertEquals("0.5", ev.evaluate(new Request("50%").solve()));
        assertEquals("(0+2i)", ev.evaluate(new Request("√(-4)").solve()));
        // In degree mode, asin(0.5) comes out as 30.
        assertEquals("30", ev.evaluate(new Request("asin(0.5)").setTrigMode(TrigMode.DEG).solve()));
        // An unclosed parenthesis must raise SyntaxException, and only that type is caught. If
        // evaluate returns normally, the AssertionError fails the test, and any other exception
        // type escapes and fails it too.
        try {
            ev.evaluate(new Request("2*(3+").solve());
            throw new AssertionError("no error");
        } catch (SyntaxException expected) {
        }
    }
}
