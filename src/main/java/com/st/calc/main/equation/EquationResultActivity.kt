/*
 * Builds the result screen from a Bundle stored in the launching Intent under the bundle key. It
 * shows two expression lines, sets a top margin, then adds one inflated row per group or item of a
 * ResultList. The companion object named keys holds the extra names used by both sides. Back uses
 * the return transition only when the transition extra is true.
 */
package com.st.calc.main.equation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.DensityUtil
import com.st.calc.solver.ResultList
import com.st.skin.manager.base.SkinFragmentActivity

/**
 * Shows the solved input and one row per result, as EquationFragment.openResult hands them over.
 */
class EquationResultActivity : SkinFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.equation_result_activity)
        window.decorView.setOnSystemUiVisibilityChangeListener(ResultUiVisibilityListener(this))
        // Without the bundle the layout stays empty and nothing further is bound.
        val bundle = intent.getBundleExtra(keys.bundleKey()) ?: return
        // The class loader is set before any reads, so the Parcelable ResultList can be
        // unmarshalled from the nested bundle.
        bundle.classLoader = ResultList::class.java.classLoader
        val display = findViewById<EquationDisplayLayout<TextView>>(R.id.display)
        display.setText1(bundle.getString(keys.expr1Key(), ""))
        display.setText2(bundle.getString(keys.expr2Key(), ""))
        display.setExpressionMode(bundle.getBoolean(keys.leftFlagKey()))
        val ly = findViewById<LinearLayout>(R.id.ly)
        (ly.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DensityUtil.dpToPx(bundle.getInt(keys.heightKey()).toFloat())
        val results = bundle.getParcelable<ResultList>(keys.resultsKey()) ?: return
        val inflater = LayoutInflater.from(this)
        // Equation results get one row per group and calculation results get one row per item. A
        // list that is neither adds no rows.
        if (results.isEquation) {
            for (i in 0 until results.groupCount) {
                val item = inflater.inflate(R.layout.equation_result_item_view, ly, false) as EquationItemView
                item.bindData(results.getGroup(i), true, false)
                ly.addView(item)
            }
        } else if (results.isCalculate) {
            for (result in results.items) {
                val item = inflater.inflate(R.layout.equation_result_item_cla_view, ly, false) as CalculateItemView
                item.bindResult(result, true, false)
                ly.addView(item)
            }
        }
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        if (intent.getBooleanExtra(keys.transitionKey(), false)) {
            finishAfterTransition()
        } else {
            finish()
            overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
        }
    }

    companion object keys {
        fun expr1Key() = "expr1"
        fun expr2Key() = "expr2"
        fun heightKey() = "height"
        fun leftFlagKey() = "left_flag"
        fun bundleKey() = "bundle"
        fun resultsKey() = "results"
        fun transitionKey() = "transition"
        fun transitionValue() = true
    }
}
