/*
 * Runs the caller's action once camera permission is granted; a cancelled request is ignored.
 */
package com.st.calc.main.photo.permission

import android.content.Context
import com.snail.utilsdk.permission.RunTimePermissionUtils

class PermissionResultCallback(private val callback: () -> Unit, private val context: Context) :
    RunTimePermissionUtils.PermissionCallback {
    override fun onCancel() {
    }

    override fun onGranted(allowed: MutableList<String>?) {
        callback()
    }

    override fun onDenied(permanentlyDenied: MutableList<String>?, denied: MutableList<String>?) {
        // After a permanent denial, offers to open the app settings through the choice dialog; an
        // ordinary denial does nothing.
        if (permanentlyDenied!!.isNotEmpty()) {
            CameraPermissionMgr.showAppDialog(context) { RunTimePermissionUtils.openSettings(context) }
        }
    }
}
