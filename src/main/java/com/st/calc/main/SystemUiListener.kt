/*
 * Mirrors system UI visibility changes into SystemBarUtil, showing the bars only when no
 * visibility flags are set.
 */
package com.st.calc.main

import android.view.View
import com.snail.utilsdk.SystemBarUtil

internal class SystemUiListener(val activity: MainActivity) : View.OnSystemUiVisibilityChangeListener  {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        SystemBarUtil.setSystemBarVisible(activity, visibility == 0)
    }
}
