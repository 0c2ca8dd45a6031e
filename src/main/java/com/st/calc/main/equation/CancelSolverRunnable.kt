/*
 * Posted task that calls warmUp on the shared Solver instance.
 */
package com.st.calc.main.equation

import com.st.calc.solver.Solver

internal object CancelSolverRunnable : Runnable {
    override fun run() {
        Solver.getInstance().warmUp()
    }
}
