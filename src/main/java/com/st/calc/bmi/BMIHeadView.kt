/*
 * Shows a BMI input header: the user picks a height unit (cm, or feet plus inches) and a weight
 * unit (kg, lb, or stones plus pounds) from drop-down popups, then types digits through an app
 * keyboard into whichever field has focus. The height and weight enums decide which EditTexts are
 * visible, updateInputs applies that choice, and every unit change or key press ends in
 * calculateBmi. calculateBmi converts the inputs to metres and kilograms, writes the BMI text and
 * a category label, and stores the last height and BMI in result for the result dialog.
 * onFinishInflate binds all the lateinit views, so it must run before any other method here.
 */
package com.st.calc.bmi

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cam.photo.math.calculator.free.R

import com.snail.utilsdk.ActivityWindowUtil
import com.st.calc.main.keyboard.IKeyBoard
import com.st.calc.main.keyboard.KeyEventListener
import com.st.calc.settings.DataManager
import com.st.calc.typeface.AppFont
import com.st.calc.typeface.FontApplier
import com.st.calc.util.TextFormatter

class BMIHeadView : LinearLayout, View.OnClickListener, KeyEventListener {

    private lateinit var outText: TextView
    private lateinit var healthy: TextView
    private lateinit var weightLayout: FrameLayout
    private lateinit var unitW: TextView
    private lateinit var heightLayout: FrameLayout
    private lateinit var unitH: TextView
    private lateinit var cmEdt: EditText
    private lateinit var kgEdt: EditText
    private lateinit var stEdt: EditText
    private lateinit var stUnit: TextView
    private lateinit var lbEdt: EditText
    private lateinit var lbUnit: TextView
    private lateinit var ftEdt: EditText
    private lateinit var ftUnit: TextView
    private lateinit var inEdt: EditText
    private lateinit var inUnit: TextView

    private lateinit var height: Height
    private lateinit var weight: Weight

    private var heightPopup: PopupWindow? = null
    private var weightPopup: PopupWindow? = null

    private lateinit var healthyIcon: ImageView
    private lateinit var healthyRed: View

    /**
     * Last computed pair of height in metres and BMI, passed to BmiResultDialog when the category
     * label or icon is tapped.
     */
    private var result: Pair<Float, Float> = 0f to 0f
    /**
     * Every input field in one array, so onKeyEvent can find the focused one whatever unit is
     * chosen.
     */
    private lateinit var edits: Array<EditText>

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * -1 means the padding from inflation has not been captured yet.
     */
    private var basePaddingTop = -1

    /**
     * Top padding is the inflated one plus the status bar and title bar height, kept the same on
     * each attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Captured only on the first attach, so reattaching adds the bars to the inflated padding
        // again instead of to padding that was already raised.
        if (basePaddingTop < 0) basePaddingTop = paddingTop
        val titleBarHeight = resources.getDimension(R.dimen.titleBar_h).toInt()
        setPadding(paddingLeft, basePaddingTop + ActivityWindowUtil.getStatusBarHeight(context) + titleBarHeight, paddingRight, paddingBottom)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        outText = findViewById(R.id.out_text)
        healthy = findViewById(R.id.healthy)
        weightLayout = findViewById(R.id.weight_ly)
        unitW = findViewById(R.id.unit_w)
        heightLayout = findViewById(R.id.height_ly)
        unitH = findViewById(R.id.unit_h)
        cmEdt = findViewById(R.id.cm_edt)
        kgEdt = findViewById(R.id.kg_edt)
        stEdt = findViewById(R.id.st_edt)
        stUnit = findViewById(R.id.st_unit)
        lbEdt = findViewById(R.id.lb_edt)
        lbUnit = findViewById(R.id.lb_unit)
        ftEdt = findViewById(R.id.ft_edt)
        ftUnit = findViewById(R.id.ft_unit)
        inEdt = findViewById(R.id.in_edt)
        inUnit = findViewById(R.id.in_unit)
        healthyIcon = findViewById(R.id.healthy_icon)
        healthyRed = findViewById(R.id.healthy_red)

        edits = arrayOf(
            cmEdt, kgEdt,
            stEdt, lbEdt,
            ftEdt, inEdt
        )

        height = Height.Cm
        weight = Weight.Kg
        // Applies the Cm and Kg defaults and runs a first calculation, which with empty fields
        // hides the category views.
        updateInputs()

        unitW.setOnClickListener(this)
        unitH.setOnClickListener(this)
        healthyIcon.setOnClickListener(this)
        healthy.setOnClickListener(this)

        FontApplier.apply(
            AppFont.RU, outText, unitW, unitH,
            cmEdt, kgEdt,
            stEdt, stUnit, lbEdt, lbUnit, ftEdt, ftUnit, inEdt, inUnit
        )

        // Runs after updateInputs, which left focus on kgEdt, so the form starts on the height
        // field.
        cmEdt.requestFocus()
    }

    /**
     * Shows the fields for the chosen units and hides the others. A field is cleared only when it
     * goes from hidden to visible, so switching units never carries an old number into the new
     * unit, while fields that stay visible keep their text.
     */
    private fun updateInputs() {
        when (height) {
            Height.Cm -> {
                unitH.setText(R.string.bmi_cm)
                if (cmEdt.visibility != View.VISIBLE) {
                    cmEdt.apply {
                        visibility = View.VISIBLE
                        text.clear()
                    }
                }
                ftEdt.visibility = View.INVISIBLE
                ftUnit.visibility = View.INVISIBLE
                inEdt.visibility = View.INVISIBLE
                inUnit.visibility = View.INVISIBLE

                cmEdt.isFocusableInTouchMode = true
            }
            Height.FtIn -> {
                unitH.setText(R.string.bmi_ft_in)
                if (ftEdt.visibility != View.VISIBLE) {
                    ftEdt.apply {
                        visibility = View.VISIBLE
                        text.clear()
                    }
                }
                if (inEdt.visibility != View.VISIBLE) {
                    inEdt.apply {
                        visibility = View.VISIBLE
                        text.clear()
                    }
                }
                cmEdt.visibility = View.INVISIBLE
                ftUnit.visibility = View.VISIBLE
                inUnit.visibility = View.VISIBLE

                ftEdt.requestFocus()
                ftEdt.isFocusableInTouchMode = true
            }
        }

        // The weight branch runs after the height branch, so its requestFocus wins and a unit
        // change leaves the weight field focused.
        when (weight) {
            Weight.Kg -> {
                unitW.setText(R.string.bmi_kg)
                if (kgEdt.visibility != View.VISIBLE) {
                    kgEdt.apply {
                        visibility = View.VISIBLE
                        text.clear()
                    }
                }
                lbEdt.visibility = View.INVISIBLE
                lbUnit.visibility = View.INVISIBLE
                stEdt.visibility = View.INVISIBLE
                stUnit.visibility = View.INVISIBLE

                kgEdt.requestFocus()
                kgEdt.isFocusableInTouchMode = true
            }
            Weight.Lb -> {
                unitW.setText(R.string.bmi_lb)
                if (lbEdt.visibility != View.VISIBLE) {
                    lbEdt.apply {
                        visibility = View.VISIBLE
                        text.clear()
                    }
                }
                kgEdt.visibility = View.INVISIBLE
                lbUnit.visibility = View.GONE
                stEdt.visibility = View.GONE
                stUnit.visibility = View.GONE

                lbEdt.requestFocus()
                lbEdt.isFocusableInTouchMode = true
            }
            Weight.StLb -> {
                unitW.setText(R.string.bmi_st_lb)
                if (stEdt.visibility != View.VISIBLE) {
                    stEdt.apply {
                        visibility = View.VISIBLE
                        text.clear()
                    }
                }
                if (lbEdt.visibility != View.VISIBLE) {
                    lbEdt.apply {
                        visibility = View.VISIBLE
                        text.clear()
                    }
                }
                stUnit.visibility = View.VISIBLE
                kgEdt.visibility = View.INVISIBLE
                lbUnit.visibility = View.VISIBLE

                stEdt.requestFocus()
                stEdt.isFocusableInTouchMode = true
            }
        }
        // Recalculates at once because switching units may have cleared fields or changed how the
        // values are converted.
        calculateBmi()
    }

    override fun onClick(v: View?) {
        when {
            v == unitW -> toggleWeightPopup(unitW)
            v == unitH -> toggleHeightPopup(unitH)
            v == healthyIcon || v == healthy -> {
                // The context is cast to Activity, so this view must be inflated with an Activity
                // context.
                val d = BmiResultDialog(context as Activity)
                d.show()
                d.showResult(result)
                // Hides the red marker once the result has been opened.
                healthyRed.visibility = View.INVISIBLE
            }
        }
    }

    private fun toggleHeightPopup(v: View) {
        if (heightPopup == null)
            heightPopup = createPopup(R.layout.bmi_popo_h_layout)
        val p = heightPopup!!
        if (p.isShowing) {
            p.dismiss()
        } else {
            // Opens the popup below the unit label, shifted 50 px left and 20 px down; a second
            // tap on the label closes it.
            p.showAsDropDown(v, -50, 20)
        }
    }

    private fun toggleWeightPopup(v: View) {
        if (weightPopup == null)
            weightPopup = createPopup(R.layout.bmi_popo_w_layout)
        val p = weightPopup!!
        if (p.isShowing) {
            p.dismiss()
        } else {
            p.showAsDropDown(v, -50, 20)
        }
    }

    /**
     * Builds a focusable popup of the given layout, so it takes touches and key input while shown.
     * Lookups use safe calls because each layout holds only some of the option ids, and missing
     * ones are skipped.
     */
    private fun createPopup(layoutId: Int): PopupWindow {
        val parent = LayoutInflater.from(context).inflate(layoutId, null, false)
        parent.findViewById<TextView>(R.id.cm)?.setOnClickListener(popupListener)
        parent.findViewById<TextView>(R.id.ft_in)?.setOnClickListener(popupListener)
        parent.findViewById<TextView>(R.id.kg)?.setOnClickListener(popupListener)
        parent.findViewById<TextView>(R.id.lb)?.setOnClickListener(popupListener)
        parent.findViewById<TextView>(R.id.st_lb)?.setOnClickListener(popupListener)
        // A tap on the popup background also goes through popupListener: no unit changes, but the
        // popup is dismissed.
        parent.setOnClickListener(popupListener)
        val popup = PopupWindow(
            parent,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // Colour 0 gives a fully transparent background.
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.isOutsideTouchable = false
        popup.isTouchable = true
        popup.update()
        return popup
    }

    /**
     * Shared by both popups. It sets the enum for the tapped option, dismisses whichever popup is
     * open, and rebuilds the inputs. An unknown id, such as the popup root, changes no unit.
     */
    private val popupListener: (View) -> Unit = { view: View ->
        when (view.id) {
            R.id.cm -> height = Height.Cm
            R.id.ft_in -> height = Height.FtIn
            R.id.kg -> weight = Weight.Kg
            R.id.lb -> weight = Weight.Lb
            R.id.st_lb -> weight = Weight.StLb
        }
        heightPopup?.dismiss()
        weightPopup?.dismiss()
        updateInputs()
    }

    enum class Height {
        Cm, FtIn
    }

    enum class Weight {
        Kg, Lb, StLb
    }

    override fun onKeyEvent(keyBoard: View?, event: IKeyBoard.Event?, key: IKeyBoard.Key?): Boolean {
        // Returns false when the event is incomplete, so the key is not consumed; every other key
        // is consumed.
        if (key == null || event == null) return false
        var edit: EditText? = null
        for (e in edits) {
            if (e.isFocused) {
                edit = e
                break
            }
        }
        // With no focused field, the first visible one in the order cm, ft, in, st, lb takes the
        // key.
        if (edit == null) {
            edit = when {
                cmEdt.visibility == View.VISIBLE -> cmEdt
                ftEdt.visibility == View.VISIBLE -> ftEdt
                inEdt.visibility == View.VISIBLE -> inEdt
                stEdt.visibility == View.VISIBLE -> stEdt
                lbEdt.visibility == View.VISIBLE -> lbEdt
                else -> cmEdt
            }
        }
        when {
            // A single back tap sends a DEL key-down to the field, which deletes like a hardware
            // backspace.
            key.isBack && event.isClick -> edit.dispatchKeyEvent(
                KeyEvent(
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL
                )
            )
            // The clear key or a long press on back empties the whole field.
            key == IKeyBoard.Key.clr || key.isBack && event.isLongClick -> edit.text.clear()
            else -> {
                TextFormatter.replaceSelection(edit, key.outText)
            }
        }
        // Recomputed after every key, so the output always matches the field contents.
        calculateBmi()
        return true
    }

    /**
     * Example: 170 cm and 70 kg give h = 1.7 and bmi = 70 / 2.89 ≈ 24.2, labelled healthy. Empty
     * height gives h = 0, so the float division yields Infinity or NaN. Both fail the 10–99 test
     * below, so the category views are hidden.
     */
    private fun calculateBmi() {
        val h: Float
        //[m]
        if (height == Height.Cm) {
            h = readValue(cmEdt) * 0.01f
        } else {
            // inches -> cm -> m
            h = (readValue(ftEdt) * 12 + readValue(inEdt)) / 0.3937008f * 0.01f
        }
        val w: Float
        // pounds and stones -> kg
        if (weight == Weight.Lb) {
            w = readValue(lbEdt) / 2.2046225f
        } else if (weight == Weight.StLb) {
            // Stones are divided by 0.157473 stones per kilogram and pounds by 2.2046225 pounds
            // per kilogram. For example, 11 st 0 lb ≈ 69.85 kg.
            w = readValue(stEdt) / 0.157473f + readValue(lbEdt) / 2.2046225f
        } else {
            w = readValue(kgEdt)
        }
        val bmi = w / (h * h)
        val txtBmi = BmiFormatter.formatBmi(bmi)
        // A category is shown only for BMI strictly between 10 and 99. Values outside that range
        // show only the formatted number.
        if (bmi > 10 && bmi < 99) {
            healthy.visibility = View.VISIBLE
            healthyIcon.visibility = View.VISIBLE
            // The red marker stays visible until the bmiResultShown setting is set.
            healthyRed.visibility =
                if (DataManager.getInstance().generalSettings.bmiResultShown) View.INVISIBLE else View.VISIBLE
            // Bands: below 18 is underweight, 18 to 25 is healthy, above 25 up to 30 is
            // overweight, and above 30 is obese. For example, 25.0 is healthy and 25.1 is
            // overweight.
            when {
                bmi < 18 -> healthy.setText(R.string.bmi_underweight)
                bmi <= 25 -> healthy.setText(R.string.bmi_healthy)
                bmi <= 30 -> healthy.setText(R.string.bmi_overweight)
                else -> healthy.setText(R.string.bmi_obese)
            }
            // The formatted BMI is stored on the icon as its tag.
            healthyIcon.tag = txtBmi
        } else {
            healthy.visibility = View.INVISIBLE
            healthyRed.visibility = View.INVISIBLE
            healthyIcon.visibility = View.INVISIBLE
        }
        outText.text = txtBmi
        // Updated even when the BMI is out of range, so the dialog always gets the latest numbers.
        result = h to bmi
    }

    private fun readValue(edit: EditText): Float {
        val s = edit.text.toString()
        // An empty field or a lone decimal point, which appears mid-typing, counts as 0 instead of
        // being parsed.
        if (TextUtils.isEmpty(s) || s == ".") return 0f
        return s.toFloat()
    }
}
