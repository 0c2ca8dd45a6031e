/*
 * Science calculator screen. It keeps BaseFragment's keyboard wiring and result handling, but
 * inflates its own layout and switches the display to expanded mode.
 */
package com.st.calc.main.science

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cam.photo.math.calculator.free.R
import com.st.calc.main.base.BaseFragment
import com.st.skin.manager.core.SkinManager

/**
 * Science calculator fragment
 */
class ScienceCalculatorFragment : BaseFragment() {

    /**
     * This repeats the base steps instead of calling super, so only the science layout is
     * inflated. It still registers the skin listener that the inherited onDestroyView removes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        beforeCreateView()
        
        SkinManager.getInstance().addSkinChangeListener(this)
        
        val view = inflater.inflate(R.layout.science_calculator_layout, container, false)
        initViews(view)
        return view
    }

    override fun getTitleRes() = R.string.science_calculator

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun initViews(vg: View) {
        // Must come first so display is assigned before setExpanded uses it.
        super.initViews(vg)

        // Science layout uses the expanded display
        display.setExpanded(true)
    }
}
