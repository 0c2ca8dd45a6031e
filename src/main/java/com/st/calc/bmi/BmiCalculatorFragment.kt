/*
 * Sets up the BMI calculator screen: the fragment inflates its layout, then makes the head view
 * the keypad's key listener so key presses go straight to it.
 */
package com.st.calc.bmi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cam.photo.math.calculator.free.R
import com.st.calc.main.BaseFragment
import com.st.calc.main.keyboard.BMIkeyboardView

class BmiCalculatorFragment : BaseFragment() {
    /**
     * Set only in initViews, so reading it before onCreateView has run throws.
     */
    private lateinit var bmiHead: BMIHeadView

    override fun getTitleRes(): Int {
        return R.string.bmi_calculator
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Data is initialized before inflating, so initViews can rely on it.
        beforeCreateView()
        val root = inflater.inflate(R.layout.bmi_calculator_layout, container, false)
        initViews(root)
        return root
    }

    override fun initViews(root: View) {
        // The cast fails at once if the view with this id is not a BMIkeyboardView.
        this.keyboard = root.findViewById<View>(R.id.keyboard) as BMIkeyboardView
        bmiHead = root.findViewById(R.id.bmi_head)
        keyboard.setKeyListener(bmiHead)
    }
}
