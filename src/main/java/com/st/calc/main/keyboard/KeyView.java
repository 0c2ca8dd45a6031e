/*
 * Key button contract used by keypads: bind and read a Key, toggle selection, reach its press
 * effect, and attach listeners.
 */
package com.st.calc.main.keyboard;

import android.view.View;

public interface KeyView {
    GradientFadeDrawable getPressEffect();

    void setKey(IKeyBoard.Key key);

    IKeyBoard.Key getKey();

    void setSelected(boolean selected);

    boolean isSelected();

    void setOnClickListener(View.OnClickListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);
}
