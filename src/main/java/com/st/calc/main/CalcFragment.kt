/*
 * Runs one calculation at a time for a page. Each request first calls clearListener on the
 * previous task, empty input answers "0" directly, and any other input goes to a ThreadedCalc
 * whose result comes back through showResult onto the UI thread.
 */
package com.st.calc.main

import com.st.calc.evaluate.CalcTask
import com.st.calc.evaluate.Request
import com.st.calc.evaluate.Result
import com.st.calc.evaluate.ThreadedCalc

abstract class CalcFragment : BaseFragment(), CalcTask.Listener {

    private var calculator: CalcTask? = null

    override fun calculate(input: Request) {
        cancelCalculation()
        if (input.isEmpty) {
            val answer = Result(input).setText("0")
            onAnswer(answer)
            return
        }
        calculator = ThreadedCalc(this, input)
        calculator!!.execute()
    }

    override fun showResult(answer: Result) {
        activity?.runOnUiThread(AnswerRunnable(this, answer))
    }

    override fun cancelCalculation() {
        if (calculator != null) {
            calculator!!.clearListener()
        }
    }

    open fun onAnswer(result: Result) {}

}
