/*
 * Delivers a Result to CalcFragment.onAnswer when run as a Runnable.
 */
package com.st.calc.main

import com.st.calc.evaluate.Result

internal class AnswerRunnable(val fragment: CalcFragment, val answer: Result) : Runnable {
    override fun run() {
        fragment.onAnswer(answer)
    }

}
