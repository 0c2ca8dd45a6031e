/*
 * When invoked, hides the fragment's permission layout, then calls its onVisibilityChanged with
 * true.
 */
package com.st.calc.main.photo

import android.view.View

internal class PermissionLayoutHider(private val fragment: PhotoFragment) : () -> Unit {

    override fun invoke() {
        fragment.permissionLayout.visibility = View.GONE
        fragment.onVisibilityChanged(true)
    }
}
