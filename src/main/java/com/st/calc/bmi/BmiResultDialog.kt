/*
 * Shows a BMI result in a dialog whose dial bar reports values back to it. showResult sets the
 * dial's value and fills the weight range and category text once. show then starts the dial
 * animation, and each value the dial reports through onValueChanged refreshes the number, the
 * icon, the background gradient and the button color. The four category colors are read once in
 * init, so onValueChanged only blends them. The system bars are hidden at build time and again
 * whenever the system UI visibility changes while the dialog is shown.
 */
package com.st.calc.bmi

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.SystemBarUtil
import com.st.calc.settings.DataManager
import com.st.calc.view.LinearGradientView

class BmiResultDialog(activity: Activity) : Dialog(activity, R.style.TransparentDialog), BmiDialBar.Listener {
    private val button: Button
    private val evaluator = ArgbEvaluator()
    private val sizeText: TextView
    private val bodyLayout: FrameLayout
    private val gradientView: LinearGradientView
    private val detailText: TextView
    private val typeText: TextView
    private val iconView: ImageView
    private val dialBar: BmiDialBar
    private val animator: ValueAnimator
    private val healthyColor: Int
    private val underweightColor: Int
    private val overweightColor: Int
    private val obeseColor: Int

    init {
        setContentView(R.layout.bmi_result_dialog)
        // Makes the dialog span the full screen width while its height wraps the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
        button = findViewById(R.id.bt)
        sizeText = findViewById(R.id.bmi_size)
        bodyLayout = findViewById(R.id.body)
        gradientView = findViewById(R.id.bg)
        detailText = findViewById(R.id.bmi_text)
        typeText = findViewById(R.id.bmi_type)
        iconView = findViewById(R.id.img)

        // The four pairs are added in category order (underweight, healthy, overweight, obese),
        // and the position index passed in onValueChanged follows that order.
        gradientView.clearColorPairs()
        gradientView.addColorPairResources(R.color.bmi_result_bmi_body_underweight_color1, R.color.bmi_result_bmi_body_underweight_color2)
        gradientView.addColorPairResources(R.color.bmi_result_bmi_body_healthy_color1, R.color.bmi_result_bmi_body_healthy_color2)
        gradientView.addColorPairResources(R.color.bmi_result_bmi_body_overweight_color1, R.color.bmi_result_bmi_body_overweight_color2)
        gradientView.addColorPairResources(R.color.bmi_result_bmi_body_obese_color1, R.color.bmi_result_bmi_body_obese_color2)
        val radius = gradientView.resources.getDimension(R.dimen.bmi_result_radius)
        gradientView.setCornerRadii(radius, radius, radius, radius)

        dialBar = findViewById(R.id.dialBar)
        dialBar.setOnValueChangeListener(this)
        button.setOnClickListener { dismiss() }
        animator = ValueAnimator.ofFloat(0f, 1f)
        setCanceledOnTouchOutside(true)
        SystemBarUtil.hideSystemBars(window)
        healthyColor = context.resources.getColor(R.color.bmi_result_bt_healthy_t)
        underweightColor = context.resources.getColor(R.color.bmi_result_bt_underweight_t)
        overweightColor = context.resources.getColor(R.color.bmi_result_bt_overweight_t)
        obeseColor = context.resources.getColor(R.color.bmi_result_bt_obese_t)
    }

    private var currentBmi = 0f

    fun showResult(result: Pair<Float, Float>) {
        dialBar.setValue(result.second)
        val unit: String = context.getString(R.string.bmi_kg)
        // result.first is squared and scaled by the BMI bounds 18 and 25 to give a weight range;
        // for 2.0 that is 4 × 18 = 72 and 4 × 25 = 100, shown as "72" + unit + "~" + "100" + unit.
        val suitableWeight = BmiFormatter.formatBmi(result.first * result.first * 18f) + unit + "~" + BmiFormatter.formatBmi(result.first * result.first * 25f) + unit
        // currentBmi is never assigned here, so this shows 0 until onValueChanged overwrites the
        // text.
        sizeText.text = context.getString(R.string.bmi_size) + BmiFormatter.formatBmi(currentBmi)
        detailText.text = context.getString(R.string.bmi_dialog_detail) + "\r\n" + suitableWeight + "."
        val bmi = result.second
        // The category uses 18, 25 and 30 as edges: 18 and 25 are both healthy, 25.1 is
        // overweight, and only values above 30 are obese.
        typeText.text = when {
            bmi < 18f -> {
                context.getString(R.string.bmi_underweight)
            }
            bmi <= 25f -> {
                context.getString(R.string.bmi_healthy)
            }
            bmi <= 30f -> {
                context.getString(R.string.bmi_overweight)
            }
            else -> {
                context.getString(R.string.bmi_obese)
            }
        }
    }

    override fun onValueChanged(bmi: Float) {
        sizeText.text = "" + BmiFormatter.formatBmi(bmi)
        // Below 14 and 14 up to 18 both use the underweight icon; 18 itself is healthy, as in the
        // type text.
        iconView.setImageResource(when {
            bmi < 14 -> {
                R.drawable.ico_bmi_und
            }
            bmi < 18 -> {
                R.drawable.ico_bmi_und
            }
            bmi <= 25 -> {
                R.drawable.ico_bmi_hea
            }
            bmi <= 30 -> {
                R.drawable.ico_bmi_ove
            }
            else -> {
                R.drawable.ico_bmi_obe
            }
        })
        // position and progress pick the gradient segment and how far into it the value lies; the
        // color bands use 14, 21, 27 and 30, not the category edges. Example: 17.5 gives (17.5 −
        // 14) / 7 = 0.5 in segment 0, so the button color sits halfway between underweight and
        // healthy; 24 gives (24 − 21) / 6 = 0.5 in segment 1.
        var position = 0
        var progress = 0f
        val nowColor: Int = when {
            // Outside 14 to 30 the color is fixed and progress stays 0, at segment 0 below and
            // segment 3 above.
            bmi < 14f -> {
                position = 0
                underweightColor
            }
            bmi <= 21f -> {
                progress = (bmi - 14f) / (21f - 14f)
                position = 0
                evaluator.evaluate(progress, underweightColor, healthyColor) as Int
            }
            bmi <= 27f -> {
                progress = (bmi - 21f) / (27f - 21f)
                position = 1
                evaluator.evaluate(progress, healthyColor, overweightColor) as Int
            }
            bmi <= 30f -> {
                progress = (bmi - 27f) / (30f - 27f)
                position = 2
                evaluator.evaluate(progress, overweightColor, obeseColor) as Int
            }
            else -> {
                position = 3
                obeseColor
            }
        }
        gradientView.setGradientProgress(position, progress)
        button.setTextColor(nowColor)
    }

    override fun show() {
        super.show()
        // The shown flag is stored each time the dialog opens, before the dial animation begins.
        DataManager.getInstance().generalSettings.markBmiResultShown()
        // Re-hiding on every visibility change keeps the bars hidden if the system brings them
        // back while the dialog is up.
        window!!.decorView.setOnSystemUiVisibilityChangeListener {
            SystemBarUtil.hideSystemBars(window)
        }
        dialBar.startAnimation()
    }

}
