package com.st.calc.main

import android.support.annotation.StringRes
import android.view.View
import com.snail.utilsdk.DensityUtil
import com.st.calc.main.keyboard.IKeyBoard
import com.st.skin.manager.base.SkinBaseFragment

abstract class BaseFragment : SkinBaseFragment() {


    fun isSelected() = selected

    private var selected = false

    lateinit var keyboard: IKeyBoard

    open val pageTitle: CharSequence
        get() = getString(getTitleRes())

    @StringRes
    abstract fun getTitleRes(): Int

    open fun onBackPressed(): Boolean = false

    /**
     * A no-op while the view is not created.
     */
    open fun setPanelOffset(alpha: Float) {
        view?.alpha = alpha
    }

    /**
     * Acts only once the view exists and the state really changes, so onVisibilityChanged never
     * fires twice for the same value.
     */
    open fun setSelected(select: Boolean) {
        if (view != null && selected != select) {
            selected = select
            onVisibilityChanged(selected)
        }
    }

    open fun initViews(vg: View) {

    }

    open fun onPrimaryChanged(isPrimary: Boolean) {

    }

    abstract fun onVisibilityChanged(visible: Boolean)

    /**
     * Runs before a page inflates its views, which measure through DensityUtil.
     */
    fun beforeCreateView() {
        DensityUtil.init(activity)
    }

}
