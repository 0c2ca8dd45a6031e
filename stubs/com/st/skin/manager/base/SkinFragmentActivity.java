// Stand-in for the outside skin library's activity base.
package com.st.skin.manager.base;

import android.support.v4.app.FragmentActivity;

public class SkinFragmentActivity extends FragmentActivity {
    public void applySkin() {
    }
}
