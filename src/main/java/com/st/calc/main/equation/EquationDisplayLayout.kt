/*
 * Shows one or two expression lines of view type V, plus a left image, and switches between a
 * one-line mode and a two-line mode. In each mode, focus goes to the line that is visible.
 * onFinishInflate binds the children by id and starts in one-line mode. onAttachedToWindow pushes
 * the content below the status bar and title bar by adding their heights to the inflated top
 * padding. The string getters and setters only act when a child is a TextView. The getters also
 * require the child to be visible.
 */
package com.st.calc.main.equation

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.ActivityWindowUtil

/**
 * Equation-style display layout with two text lines
 */
open class EquationDisplayLayout<V : View> : LinearLayout {

    private lateinit var text1: V
    private lateinit var text2: V
    private lateinit var leftImg: ImageView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // transitionName only exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            transitionName = "expr"
        }

        // The unchecked cast erases to View, so a child of the wrong type fails where a caller
        // uses it as V, not here.
        @Suppress("UNCHECKED_CAST")
        text1 = findViewById(R.id.expr_1) as V
        
        @Suppress("UNCHECKED_CAST")
        text2 = findViewById(R.id.expr_2) as V
        
        leftImg = findViewById<ImageView>(R.id.left_img)

        // Needs all three children bound above; one-line mode hides text2 and gives text1 focus.
        setExpressionMode(false)
    }

    /**
     * -1 marks that the inflated top padding has not been recorded yet.
     */
    private var basePaddingTop = -1

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val statusBarHeight = ActivityWindowUtil.getStatusBarHeight(context)
        val titleBarHeight = resources.getDimension(R.dimen.titleBar_h).toInt()

        // Adds the status bar and title bar height to the inflated top padding, so each new attach
        // gives the same padding.
        if (basePaddingTop < 0) basePaddingTop = paddingTop
        // For example, with an inflated padding of 8px, a 24px status bar and a 48px title bar,
        // the top padding is 80px on every attach instead of growing.
        setPadding(paddingLeft, basePaddingTop + statusBarHeight + titleBarHeight, paddingRight, paddingBottom)
    }

    /**
     * Enable equation mode (show two lines)
     */
    fun setExpressionMode(open: Boolean) {
        if (open) {
            text2.visibility = View.VISIBLE
            leftImg.visibility = View.VISIBLE
            text2.requestFocus()
        } else {
            // INVISIBLE keeps text2's space in the layout, while the image is GONE and takes none.
            text2.visibility = View.INVISIBLE
            leftImg.visibility = View.GONE
            text1.requestFocus()
        }
    }

    fun isLeftImgVisible(): Boolean = leftImg.visibility == View.VISIBLE

    /**
     * Falls back to text1 when neither line has focus.
     */
    fun getFocusedText(): V {
        return when {
            text1.isFocused -> text1
            text2.isFocused -> text2
            else -> text1
        }
    }

    fun getText1View(): V = text1

    fun getText2View(): V = text2

    /**
     * Returns an empty string when text1 is hidden or is not a TextView.
     */
    fun getText1String(): String {
        if (text1.visibility == View.VISIBLE) {
            return if (text1 is TextView) (text1 as TextView).text.toString() else ""
        }
        return ""
    }

    /**
     * In one-line mode text2 is INVISIBLE, so this returns an empty string even if text2 holds
     * text.
     */
    fun getText2String(): String {
        if (text2.visibility == View.VISIBLE) {
            return if (text2 is TextView) (text2 as TextView).text.toString() else ""
        }
        return ""
    }

    /**
     * Sets the text even while the line is hidden, and does nothing for a view that is not a
     * TextView.
     */
    fun setText1(text: CharSequence) {
        if (text1 is TextView) {
            (text1 as TextView).text = text
        }
    }

    fun setText2(text: CharSequence) {
        if (text2 is TextView) {
            (text2 as TextView).text = text
        }
    }
}
