/*
 * Shows the system bars only when the reported visibility flags are all clear, and hides them for
 * any nonzero flag value.
 */
package com.st.calc.main.photo

import android.view.View
import com.snail.utilsdk.SystemBarUtil

class SystemUiVisibilityListener(private val activity: PhotoResultActivity) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(flags: Int) {
        SystemBarUtil.setSystemBarVisible(activity, flags == 0)
    }
}
