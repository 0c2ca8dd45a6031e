/*
 * Fragment that edits one or two expression fields from an on-screen keyboard and sends them to
 * the Solver. Key events arrive in onKeyEvent, which deletes, clears or inserts plain or
 * superscript text in the focused field, or calls startSolving. startSolving sets the solving flag
 * and plays a scale animation on the solve key. When that animation ends, SolveAnimationListener
 * calls doSolve, which starts a spinning loading icon, checks the input with ExpressionParser and
 * hands it to the Solver asynchronously. SolveCallback then calls resetSolveState and either opens
 * EquationResultActivity or shows an error; until then the solving flag blocks every key.
 */
package com.st.calc.main.equation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.app.ActivityOptions
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.EditText

import cam.photo.math.calculator.free.R

import com.snail.utilsdk.Logger
import com.st.calc.anim.ReScaleAnimation
import com.st.calc.dialog.EquationHelpDialog
import com.st.calc.main.BaseFragment
import com.st.calc.main.keyboard.EquationkeyboardView
import com.st.calc.main.keyboard.IKeyBoard
import com.st.calc.main.keyboard.IKeyBoard.Key
import com.st.calc.main.keyboard.KeyEventListener
import com.st.calc.main.keyboard.KeyItemView
import com.st.calc.solver.ExpressionParser
import com.st.calc.solver.ExpressionSolver
import com.st.calc.solver.ResultList
import com.st.calc.solver.SolveConfig
import com.st.calc.solver.Solver
import com.st.calc.solver.async.BaseSolver
import com.st.calc.solver.model.SolveFactory
import com.st.calc.solver.model.SolveResult
import com.st.calc.typeface.AppFont
import com.st.calc.typeface.FontApplier
import com.st.calc.util.TextFormatter

import java.util.ArrayList

class EquationFragment : BaseFragment(), KeyEventListener {
    /**
     * Not private, because SolveCallback reads both expression strings from it when a result
     * arrives.
     */
    lateinit var displayLayout: EquationDisplayLayout<EditText>
    private lateinit var keyboardView: EquationkeyboardView

    /**
     * Set in startSolving and cleared by resetSolveState, or at once when no solve key is found;
     * while true every key event is ignored, so a second solve cannot start.
     */
    private var solving = false

    /**
     * Cached view of the solve key; it is looked up again once it is no longer attached to a
     * window.
     */
    private var solveKeyView: KeyItemView? = null
    /**
     * Built on first use and reused for every later solve.
     */
    private var scaleAnimation: ReScaleAnimation? = null
    /**
     * A single listener is shared by every scale animation; when the animation ends it calls
     * doSolve.
     */
    private val animationListener = SolveAnimationListener(this)

    /**
     * Bound to the icon of the current solveKeyView; set to null when that view is replaced, so it
     * gets rebuilt.
     */
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Solved in place of the input when both fields are empty.
     */
    private lateinit var defaultText: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        beforeCreateView()
        val rootView = inflater.inflate(R.layout.equation_solver_layout, container, false)
        initViews(rootView)
        return rootView
    }

    override fun initViews(vg: View) {
        defaultText = getString(R.string.equation_input_defaul)
        keyboardView = vg.findViewById(R.id.keyboard)
        displayLayout = vg.findViewById(R.id.display)
        keyboardView.setKeyListener(this)
        FontApplier.apply(AppFont.RU, vg)

        // One factory instance is shared by both fields, so every Editable they create comes from
        // EquationEditable's factory.
        val factory: Editable.Factory = EquationEditable.EquationEditableFactory()
        displayLayout.getText1View().setEditableFactory(factory)
        displayLayout.getText2View().setEditableFactory(factory)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // Each time the page becomes visible, the warm-up task is posted one second later; if
            // the view is null, nothing is posted.
            view?.postDelayed(CancelSolverRunnable, 1000)
            EquationHelpDialog.launch(activity)
        }
    }

    override fun onKeyEvent(view: View, event: IKeyBoard.Event, key: Key?): Boolean {
        // Returning false leaves the event unhandled, both for a null key and while a solve is in
        // progress.
        if (key == null || solving) return false

        val target = displayLayout.getFocusedText()

        if (key.isBack && event.isClick) {
            // Deleting on an empty second line leaves the two-expression mode
            if (target == displayLayout.getText2View() && target.text.isEmpty()) {
                displayLayout.setExpressionMode(false)
                return true
            }
            // A synthetic DEL key-down lets the EditText delete at its own cursor, as a hardware
            // key would.
            val backEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
            target.dispatchKeyEvent(backEvent)
        } else if (key != Key.clr && (!key.isBack || !event.isLongClick)) {
            // Enter turns on the second expression line, calling resetAb first only when the left
            // image is hidden.
            if (key == Key.enter) {
                if (!displayLayout.isLeftImgVisible()) {
                    keyboardView.resetAb()
                }
                displayLayout.setExpressionMode(true)
            } else if (key != Key.solve && key != Key.loading) {
                if (keyboardView.isAbOff) {
                    TextFormatter.replaceSelection(target, key.outText)
                } else {
                    // These keys call resetAb, but in this same press they are still inserted
                    // through toSuperscript below.
                    if (key == Key.brackets_l || key == Key.brackets_r || key == Key.equal || key == Key.division || key == Key.multiply || key == Key.plus) {
                        keyboardView.resetAb()
                    }
                    if (key == Key.minus && target.text.isNotEmpty()) {
                        // A superscript minus is already there
                        if (target.text.last() == '\u207B') {
                            return true
                        }
                        // After a superscript character, a minus calls resetAb and goes in as
                        // plain text rather than superscript.
                        if (TextFormatter.isSuperscriptChar(target.text.last())) {
                            keyboardView.resetAb()
                            TextFormatter.replaceSelection(target, key.outText)
                            return true
                        }
                    }
                    val span = TextFormatter.toSuperscript(key.outText)
                    TextFormatter.replaceSelection(target, span)
                }
            } else {
                // Both solve and loading reach this call; startSolving does nothing when a solve
                // is already running.
                startSolving()
            }
        } else {
            // Clear key or long press on back
            if (target == displayLayout.getText2View() && target.text.isEmpty()) {
                displayLayout.setExpressionMode(false)
                return true
            }
            // Otherwise the whole focused field is emptied.
            target.text.clear()
        }
        return true
    }

    private fun startSolving() {
        // A second guard against re-entry, separate from the check in onKeyEvent.
        if (solving) return
        solving = true
        // A key view from an earlier, destroyed page view is looked up again in the current one.
        if (solveKeyView == null || !solveKeyView!!.isAttachedToWindow) {
            // rotateAnimator is dropped together with the old view, so startRotateAnimation builds
            // a new one on this view's icon.
            solveKeyView = Key.solve.getKeyItemView(keyboardView)
            rotateAnimator = null
        }

        // With no solve key, an error with an empty expression and no exception is shown.
        // resetSolveState returns early on a null view, so the flag is cleared by hand on the next
        // lines.
        if (solveKeyView == null) {
            ExpressionSolver.showError(activity, "", null)
            resetSolveState()
            solving = false
            return
        }

        // The solve itself starts only when this animation ends, through animationListener.
        startScaleAnimation()
    }

    /**
     * Each log line records the milliseconds since the previous checkpoint and then moves
     * Solver.startTime forward to that point.
     */
    fun doSolve() {
        Solver.startTime = System.currentTimeMillis()

        // Starting the spinner first keeps it running during parsing and the asynchronous solve.
        startRotateAnimation()

        Solver.endTime = System.currentTimeMillis()
        Logger.log("耗时", "1---> ${Solver.endTime - Solver.startTime}")
        Solver.startTime = Solver.endTime

        var expr1 = displayLayout.getText1String()
        val expr2 = displayLayout.getText2String()

        // Example: both fields empty gives expr1 = defaultText and expr2 empty, so the
        // single-expression branch for expr1 runs.
        if (TextUtils.isEmpty(expr1) && TextUtils.isEmpty(expr2)) {
            expr1 = defaultText
        }

        Solver.endTime = System.currentTimeMillis()
        Logger.log("耗时", "2---> ${Solver.endTime - Solver.startTime}")
        Solver.startTime = Solver.endTime

        // Each non-empty expression is parsed here only to validate it; a failure shows the error
        // for that expression and restores the solve key without calling the solver.
        try {
            if (!TextUtils.isEmpty(expr1)) {
                ExpressionParser.parse(expr1)
            }
        } catch (e: Exception) {
            ExpressionSolver.showError(activity, expr1, e)
            resetSolveState()
            return
        }
        try {
            if (!TextUtils.isEmpty(expr2)) {
                ExpressionParser.parse(expr2)
            }
        } catch (e: Exception) {
            ExpressionSolver.showError(activity, expr2, e)
            resetSolveState()
            return
        }

        Solver.endTime = System.currentTimeMillis()
        Logger.log("耗时", "3---> ${Solver.endTime - Solver.startTime}")
        Solver.startTime = Solver.endTime

        SolveConfig.getInstance().angleMode = 1

        // Only the second field filled means solveAsync on expr2; only the first means solveAsync
        // on expr1; both filled go together as a list to calculateAsync.
        if (TextUtils.isEmpty(expr1)) {
            val solution = SolveFactory.createFromString(expr2)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "4---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime

            // The callback keeps the SolveResult so that it can be attached to the returned list.
            val callback = SolveCallback(this, solution)
            Solver.getInstance().solveAsync(solution.content, callback)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "5---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime
        } else if (TextUtils.isEmpty(expr2)) {
            val solution = SolveFactory.createFromString(expr1)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "6---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime

            val callback = SolveCallback(this, solution)
            Solver.getInstance().solveAsync(solution.content, callback)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "7---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime
        } else {
            val exprs = ArrayList<String>()
            exprs.add(expr1)
            exprs.add(expr2)
            val solution = SolveFactory.createFromList(exprs)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "8---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime

            val callback = SolveCallback(this, solution)
            Solver.getInstance().calculateAsync(solution.content, callback)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "9---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime
        }
    }

    /**
     * Shrinks the key from full size to 80% about its centre over 300 ms.
     */
    private fun startScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = ReScaleAnimation(
                1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnimation!!.duration = 300
        }
        // The listener is set again on every call, so each run ends in doSolve.
        scaleAnimation!!.setAnimationListener(animationListener)

        // startSolving only gets here once solveKeyView is non-null.
        solveKeyView!!.startAnimation(scaleAnimation)
    }

    /**
     * One full turn every 1000 ms at a linear rate, restarting endlessly until resetSolveState
     * detaches the animator.
     */
    private fun startRotateAnimation() {
        if (rotateAnimator == null) {
            // Created once against the icon of the solve key view in use.
            rotateAnimator = ObjectAnimator.ofFloat(solveKeyView!!.getIcon(), "rotation", 0f, 360f)
        }
        rotateAnimator!!.duration = 1000
        rotateAnimator!!.repeatMode = ValueAnimator.RESTART
        rotateAnimator!!.repeatCount = ValueAnimator.INFINITE
        rotateAnimator!!.interpolator = LinearInterpolator()

        solveKeyView!!.attachAnimator(rotateAnimator)

        rotateAnimator!!.start()

        // Switching the key to loading is what tells resetSolveState that there is state to undo.
        solveKeyView!!.setKey(Key.loading)
    }

    fun resetSolveState() {
        // It returns when the key still shows solve, so solving is only cleared here once doSolve
        // has set the key to loading.
        if (solveKeyView == null || solveKeyView!!.getKey() == Key.solve) return

        // Stops the scale animation and detaches the spinner from the key view before the solve
        // icon comes back.
        solveKeyView!!.clearAnimation()
        solveKeyView!!.detachAnimator(rotateAnimator)

        solveKeyView!!.setKey(Key.solve)

        solving = false
    }

    /**
     * Passes both expressions, the left-image flag, a top margin and the results to
     * EquationResultActivity inside one nested bundle.
     */
    fun openResult(exprS1: String, exprS2: String, leftFlag: Boolean, results: ResultList, marginTop: Int) {
        val intent = Intent(activity, EquationResultActivity::class.java)
        val inBundle = Bundle()
        inBundle.putString(EquationResultActivity.keys.expr1Key(), exprS1)
        inBundle.putString(EquationResultActivity.keys.expr2Key(), exprS2)
        inBundle.putInt(EquationResultActivity.keys.heightKey(), marginTop)
        inBundle.putBoolean(EquationResultActivity.keys.leftFlagKey(), leftFlag)
        intent.putExtra(EquationResultActivity.keys.bundleKey(), inBundle)
        inBundle.putParcelable(EquationResultActivity.keys.resultsKey(), results)
        // On API 21 and later, the display layout is shared with the result activity through a
        // scene transition under its transitionName; older versions use fade animations.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.putExtra(EquationResultActivity.keys.transitionKey(),
                    EquationResultActivity.keys.transitionValue())

            val options = ActivityOptions.makeSceneTransitionAnimation(activity, displayLayout, displayLayout.transitionName)
            activity.startActivity(intent, options.toBundle())
        } else {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
        }
    }

    override fun getTitleRes(): Int {
        return R.string.equation_solver
    }

    /**
     * Both outcomes reset the solve key first, so the keyboard accepts input again even when
     * nothing further happens.
     */
    private class SolveCallback(private val fragment: EquationFragment, private val solveItem: SolveResult) : BaseSolver.ResultCallback {
        override fun onResult(list: ResultList?) {
            fragment.resetSolveState()

            // Nothing is opened if the fragment has lost its activity or the solver returned no
            // list.
            if (fragment.activity == null || list == null) return

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "10---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime

            // The fields are read again when the result arrives, with the same defaultText
            // substitution that doSolve applies.
            var expr1 = fragment.displayLayout.getText1String()
            val expr2 = fragment.displayLayout.getText2String()
            if (TextUtils.isEmpty(expr1) && TextUtils.isEmpty(expr2)) {
                expr1 = fragment.defaultText
            }

            list.setSolution(solveItem)
            // The top margin sent to the result screen is fixed at 20.
            fragment.openResult(expr1, expr2, fragment.displayLayout.isLeftImgVisible(), list, 20)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "11---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime
        }

        override fun onError(expr: String?, e: Exception?) {
            fragment.resetSolveState()

            // No error dialog is shown once the fragment has no activity.
            if (fragment.activity == null) return

            ExpressionSolver.showError(fragment.activity, expr, e)

            Solver.endTime = System.currentTimeMillis()
            Logger.log("耗时", "12---> ${Solver.endTime - Solver.startTime}")
            Solver.startTime = Solver.endTime
        }
    }
}
