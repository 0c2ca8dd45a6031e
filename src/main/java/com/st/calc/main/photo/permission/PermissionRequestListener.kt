/*
 * When a rationale is requested, shows the camera choice dialog and resumes the permission request
 * only if the user picks yes.
 */
package com.st.calc.main.photo.permission

import android.content.Context
import com.snail.utilsdk.permission.RunTimePermissionUtils

class PermissionRequestListener(private val context: Context) :
    RunTimePermissionUtils.RationaleListener {
    override fun onRationale(handler: RunTimePermissionUtils.RationaleListener.Request) {
        CameraPermissionMgr.showAppDialog(
            context
        ) { handler.proceed(true) }
    }
}
