// Stand-in for the MathView TeX renderer (served by no registry here): a TextView that shows the
// TeX source it is given.
package katex.hourglass.in.mathlib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class MathView extends TextView {
    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the raw TeX; MathView renders it.
     */
    public void setDisplayText(String text) {
        setText(text);
    }

    public void setTextSize(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
