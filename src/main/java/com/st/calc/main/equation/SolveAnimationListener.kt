/*
 * Listens to the solve key's scale animation; when it ends, it calls the fragment's doSolve. Start
 * and repeat do nothing.
 */
package com.st.calc.main.equation

import android.view.animation.Animation

class SolveAnimationListener internal constructor(internal val fragment: EquationFragment) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        fragment.doSolve()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
