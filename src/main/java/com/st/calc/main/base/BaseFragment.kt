/*
 * Runs a calculator screen: it inflates the layout, connects the keyboard to a KeyHandler that
 * writes into the display's input text, and takes evaluation results as a CalcTask.Listener.
 * onCreateView registers the fragment as a skin listener before inflating, and onDestroyView
 * removes it again. initViews must run before display or keyHandler is touched. onAnswer takes two
 * paths. Approximate results only preview the output. Exact results update the display, store
 * lastResult, add a history record, count the calculation and schedule the rate prompt. Subclasses
 * inflate other layouts but reuse initViews and onAnswer.
 */
package com.st.calc.main.base

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.Logger
import com.st.calc.evaluate.CalcTask
import com.st.calc.evaluate.Result
import com.st.calc.history.HistoryController
import com.st.calc.main.CalcFragment
import com.st.calc.main.KeyHandler
import com.st.calc.main.keyboard.IKeyBoard
import com.st.calc.rate.RateManager
import com.st.calc.settings.DataManager
import com.st.calc.typeface.AppFont
import com.st.calc.typeface.FontApplier
import com.st.calc.util.TextFormatter
import com.st.calc.view.DisplayLayout
import com.st.skin.manager.listener.SkinChangeListener
import com.st.skin.manager.core.SkinManager

/**
 * Base calculator fragment with display and input logic
 */
open class BaseFragment : CalcFragment(), CalcTask.Listener, SkinChangeListener {

    /**
     * Assigned in initViews; DisplayClickListener reads it to copy the output, and subclasses
     * configure it after super.initViews.
     */
    lateinit var display: DisplayLayout
    
    /**
     * Built in initViews from the display's input text, this fragment and the keyboard, so it does
     * not exist before the view is created.
     */
    private lateinit var keyHandler: KeyHandler
    
    /**
     * Holds only exact, non-error answers; getResult returns null until the first one arrives.
     */
    private var lastResult: Result? = null

    override fun getTitleRes() = R.string.base_calculator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        beforeCreateView()
        
        // Paired with the removal in onDestroyView, so each created view registers exactly once.
        SkinManager.getInstance().addSkinChangeListener(this)
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.base_calculator_layout, container, false)
        initViews(view)
        return view
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun initViews(vg: View) {
        super.initViews(vg)

        display = vg.findViewById(R.id.display)
        val keyboardView = vg.findViewById<View>(R.id.keyboard)
        // The layout's keyboard view must implement IKeyBoard, or this cast throws
        // ClassCastException.
        keyboard = keyboardView as IKeyBoard

        keyHandler = KeyHandler(
            display.inputText,
            this,
            keyboard
        )
        keyboard.setKeyListener(keyHandler)

        // The keyboard is passed as a plain View; the listener casts it back to IKeyBoard.
        display.setOutputClickListener(DisplayClickListener(this, keyboardView))
        display.adjustPaddingForStatusBar()

        // Runs last because applyTheme reads display, which is only assigned above.
        applyTheme()
    }

    override fun applyTheme() {
        // Input and output colours come from the current skin, so a skin change only needs this
        // method to run again.
        display.setTextColors(
            SkinManager.getInstance().getColor(R.color.calc_display_text_in),
            SkinManager.getInstance().getColor(R.color.calc_display_text_out)
        )
        FontApplier.apply(AppFont.RU, display)
    }

    // CalcTask.Listener implementation
    override fun onAnswer(result: Result) {
        // An approximate error is dropped without any change to the display or keyboard.
        if (result.request.approximate) {
            if (result.isError) {
                return
            }
            val formattedText = TextFormatter.formatScientific(result.text)

            display.setOutputCurrentText(formattedText)
            Logger.log("计算过程", "显示1：${result.text},显示1：${formattedText}")
            display.showTestText(result.request.result)
            keyboard.backspace()
        } else {
            if (!result.isError) {
                // The output text goes through the same scientific formatting that the history
                // record stores below.
                display.setOutputText(TextFormatter.formatScientific(result.text))
                display.showTestText(result.request.result)
                keyboard.clearKey()

                // This is the only place lastResult changes, so errors and approximate previews
                // keep the previous answer.
                lastResult = result

                // Save to history
                HistoryController.addRecord(
                    result.request.simplify,
                    result.request.expression.toString(),
                    TextFormatter.formatScientific(result.text)
                )

                DataManager.getInstance().generalSettings.incrementCalculatorTimes()

                RateManager.scheduleRate(activity, "enter")
            } else {
                // An exact error shows the localized input-error text and leaves lastResult and
                // history untouched.
                display.setOutputText(getString(R.string.input_error))
                display.showTestText(result.request.result)
                keyboard.backspace()
            }

            if (result.request.simplify) {
            }

            if (result.isError) {
            }
        }
    }

    open fun calculate4expression(expression: String?) {
        // Empty or null expressions are ignored, as are calls made before initViews has created the
        // handler.
        if (!TextUtils.isEmpty(expression) && this::keyHandler.isInitialized) {
            // TextUtils.isEmpty is true for null, so expression is non-null when this line runs.
            keyHandler.evaluateExpression(expression!!)
        }
    }

    override fun getResult(): Result? = lastResult

    override fun onDestroyView() {
        // Removed before super so the skin manager no longer calls back once the view is torn
        // down.
        SkinManager.getInstance().removeSkinChangeListener(this)
        super.onDestroyView()
    }
}
