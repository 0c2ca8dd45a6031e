/*
 * Checks and requests the camera runtime permission through RunTimePermissionUtils, wiring in a
 * rationale listener and a result callback. Both of those reuse the yes/cancel choice dialog
 * offered here.
 */
package com.st.calc.main.photo.permission

import android.Manifest
import android.content.Context
import com.snail.utilsdk.permission.RunTimePermissionUtils
import com.st.calc.MainApp
import com.st.calc.dialog.ChoiceDialog

object CameraPermissionMgr {

    fun isCameraGranted(): Boolean {
        return RunTimePermissionUtils.hasPermission(MainApp.getAppContext(), Manifest.permission.CAMERA)
    }

    fun requestPermission(context: Context, callback: () -> Unit) {
        RunTimePermissionUtils.newRequest(context)
            .permission(Manifest.permission.CAMERA)
            .callback(PermissionResultCallback(callback, context))
            .rationale(PermissionRequestListener(context))
            .start()
    }

    /**
     * Cancel does nothing, so only the yes button runs the callback.
     */
    fun showAppDialog(context: Context, callback: () -> Unit) {
        val dialog = ChoiceDialog(context)
        dialog.setYesAction { callback() }
        dialog.setCancelAction { }
        dialog.show()
    }
}
