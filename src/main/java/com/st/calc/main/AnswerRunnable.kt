package com.st.calc.main

import com.st.calc.evaluate.Answer

/**
 * Carries one answer to the fragment's onAnswer when run on the UI thread.
 */
internal class AnswerRunnable(val fragment: CalcFragment, val answer: Answer) : Runnable {
    override fun run() {
        fragment.onAnswer(answer)
    }

}
