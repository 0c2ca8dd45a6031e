/*
 * Puts the result activity's system bars in light mode when the system UI visibility flags become
 * 0, and takes them out otherwise.
 */
package com.st.calc.main.equation

import android.view.View

import com.snail.utilsdk.SystemBarUtil

class ResultUiVisibilityListener internal constructor(internal val activity: EquationResultActivity): View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        SystemBarUtil.setLightMode(activity, visibility == 0)
    }
}
