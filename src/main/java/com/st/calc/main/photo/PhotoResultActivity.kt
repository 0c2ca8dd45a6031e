/*
 * Shows the formula read from the captured photo and solves it. On create and on each new intent,
 * it reads the image path from the PhotoCaptureManager singleton and builds an OcrResultParser
 * from it. It renders the parser's display string in the MathView, then checks that every
 * recognized line parses before passing the built solution to Solver for an async solve.
 * SolveCallback attaches the parser's solution to the returned ResultList and routes it back
 * through the companion helpers to showResult, which inflates one row per result. The title
 * follows the state: in calculation, can't calculate, or solutions.
 */
package com.st.calc.main.photo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cam.photo.math.calculator.free.R

import com.snail.utilsdk.ActivityWindowUtil
import com.snail.utilsdk.ContextUtil
import com.snail.utilsdk.Logger
import com.st.calc.util.AppInfo
import com.st.calc.main.equation.CalculateItemView
import com.st.calc.main.equation.EquationItemView
import com.st.calc.rate.RateManager
import com.st.calc.solver.ExpressionParser
import com.st.calc.solver.ResultList
import com.st.calc.solver.Solver
import com.st.calc.solver.async.BaseSolver
import com.st.calc.typeface.AppFont
import com.st.calc.typeface.FontApplier
import com.st.skin.manager.base.SkinFragmentActivity

import katex.hourglass.`in`.mathlib.MathView

class PhotoResultActivity : SkinFragmentActivity(), View.OnClickListener {

    private lateinit var linearLayout: LinearLayout
    private lateinit var titleLayout: ViewGroup
    private lateinit var titleView: TextView
    private lateinit var latexMathView: MathView
    private lateinit var backButton: ImageView
    /**
     * Parser for the latest intent; solveLatexs shows the can't-calculate title while this is
     * null.
     */
    private var latexs: OcrResultParser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the alt-focusable input-method flag, so this window does not need to interact with
        // the soft keyboard.
        window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.photo_result_activity)
        // initViews must run before handleIntent, because handleIntent and solveLatexs use
        // lateinit views that would otherwise throw UninitializedPropertyAccessException.
        initViews()
        handleIntent(intent)
    }

    /**
     * Reruns the whole parse-and-solve pipeline, rebuilding the parser from the manager's current
     * path rather than from the intent's extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun initViews() {
        ContextUtil.init(this)
        AppInfo.setImmersiveMode(this, true)
        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))

        FontApplier.apply(AppFont.RU, findViewById<ViewGroup>(R.id.content_view))

        ActivityWindowUtil.setup(this)

        linearLayout = findViewById<LinearLayout>(R.id.ly)
        backButton = findViewById(R.id.back)
        latexMathView = findViewById(R.id.latex_mathview)
        titleLayout = findViewById(R.id.title_ly)
        titleView = findViewById(R.id.title)

        backButton.setOnClickListener(this)
        applySkin()


        // Rows that renderResult adds later animate in the order they were added, each starting
        // 0.4 of the animation's duration after the previous one.
        if (Build.VERSION.SDK_INT >= 21) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.left2right_alpha)
            val layoutAnimationController = LayoutAnimationController(animation)
            layoutAnimationController.delay = 0.4f
            layoutAnimationController.order = LayoutAnimationController.ORDER_NORMAL
            linearLayout.layoutAnimation = layoutAnimationController
        }
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent leaves the previous result on screen.
        intent ?: return
        val manager = PhotoCaptureManager.getInstance()
        val path = manager.path
        // Only the path stored in the manager is used, so this screen depends on a capture having
        // set it before it starts.
        val ocrResultParser = OcrResultParser(path)
        latexs = ocrResultParser
        latexMathView.setTextColor(resources.getColor(R.color.photo_result_text_color1))
        latexMathView.setTextSize(24)
        latexMathView.setClickable(true)
        latexMathView.setDisplayText(ocrResultParser.toDisplayString())
        solveLatexs()
    }

    override fun onClick(v: View?) {
        when (v) {
            backButton -> {
                finish()
                overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
            }
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
    }

    override fun onDestroy() {
        super.onDestroy()
        val manager = PhotoCaptureManager.getInstance()
        // Releases the shared capture manager, so its path and bitmaps are not kept for a later
        // screen.
        manager.release()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppInfo.setImmersiveMode(this, hasFocus)
    }

    private fun solveLatexs() {
        val result = latexs
        if (result == null) {
            titleView.setText(R.string.photo_can_not_calculate)
            return
        }
        titleView.setText(R.string.photo_in_calculation)
        // Every recognized line must parse before the expression is solved
        for (line in result.getLines()) {
            try {
                ExpressionParser.parse(line)
            } catch (e: Exception) {
                titleView.setText(R.string.photo_can_not_calculate)
                e.printStackTrace()
                return
            }
        }
        val solution = result.buildSolution()
        val solver = Solver.getInstance()
        val callback = SolveCallback(this, result)
        // The result comes back through SolveCallback, which shows it and then sets the title to
        // solutions.
        solver.calculateAsync(solution.content, callback)

    }

    /**
     * Equation results keep the formula and title visible, and calculate results hide both. A
     * result that is neither leaves visibility unchanged, and renderResult adds no rows for it.
     * Every call also schedules the rate prompt with the "enter" tag.
     */
    private fun showResult(resultList: ResultList) {
        Logger.log("PhotoResultActivity", "showResult")
        if (resultList.isEquation) {
            latexMathView.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        } else {
            if (resultList.isCalculate) {
                latexMathView.visibility = View.GONE
                titleLayout.visibility = View.GONE
            }
        }
        renderResult(resultList)
        RateManager.scheduleRate(this, "enter")
    }

    fun renderResult(resultList: ResultList) {
        // Clears earlier rows so that repeated results do not stack.
        linearLayout.removeAllViews()
        val inflater = LayoutInflater.from(this)
        if (resultList.isEquation) {
            // Adds one EquationItemView per group, so a groupCount of 2 gives two rows.
            val resultListSize = resultList.groupCount
            var i = 0
            var view: View?
            while (i <resultListSize) {
                // Inflating with a null parent drops the root layout params from the XML, so
                // addView gives each row default LinearLayout params.
                view = inflater.inflate(R.layout.equation_result_item_view, null) as EquationItemView
                view.bindData(resultList.getGroup(i), false, true)
                linearLayout.addView(view)
                i++
            }
        } else {
            if (resultList.isCalculate) {
                val groups = resultList.items
                // An empty items list gives the empty range 0..-1, so no rows are added.
                for (i in 0..groups.size - 1) {
                    when(i) {
                        else -> {
                            val item = inflater.inflate(R.layout.equation_result_item_cla_view, null) as CalculateItemView
                            item.bindResult(groups[i], false, true)
                            linearLayout.addView(item)
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * These helpers let SolveCallback reach the activity's title view and showResult through
         * an explicit activity reference.
         */
        private fun getTitleView(activity: PhotoResultActivity): TextView {
            return activity.titleView
        }

        private fun postResult(activity: PhotoResultActivity, resultList: ResultList) {
            activity.showResult(resultList)
        }
    }

    /**
     * A nested, not inner, class, so it holds the activity and the parser explicitly. It touches
     * views directly on each callback.
     */
    class SolveCallback(
            private val activity: PhotoResultActivity,
            private val latexs: OcrResultParser
    ) : BaseSolver.ResultCallback {

        override fun onResult(data: ResultList) {
            // The parser's solution is attached before display, and only after that does the title
            // change.
            data.setSolution(latexs.solution)
            postResult(activity, data)
            getTitleView(activity).setText(R.string.solutions)
        }

        override fun onError(expression: String, error: Exception?) {
            // Only the title changes; any rows already shown stay in place.
            getTitleView(activity).setText(R.string.photo_can_not_calculate)
        }
    }
}
