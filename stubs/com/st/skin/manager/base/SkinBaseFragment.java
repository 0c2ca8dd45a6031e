// Stand-in for the outside skin library's fragment base: a skin change re-applies the theme.
package com.st.skin.manager.base;

import android.support.v4.app.Fragment;

import com.st.skin.manager.listener.SkinChangeListener;

public class SkinBaseFragment extends Fragment implements SkinChangeListener {
    @Override
    public void onSkinChanged() {
        applyTheme();
    }

    public void applyTheme() {
    }
}
