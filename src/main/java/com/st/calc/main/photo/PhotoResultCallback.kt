/*
 * Handles the outcome of a photo upload for a photo fragment. Every outcome clears the fragment's
 * upload task and sets the take-photo button to OK or FAILURE. Failure and cancel also release the
 * capture manager, while success passes the returned latex string to it as a path and then closes
 * the camera.
 */
package com.st.calc.main.photo

import android.text.TextUtils
import com.snail.utilsdk.Logger
import com.st.calc.main.photo.encoding.PhotoUploadTask

class PhotoResultCallback(
    private val fragment: PhotoFragment,
    private val waitHelper: PhotoCaptureManager,
    private val params: PhotoUploadTask.UploadParams
) :
    PhotoUploadTask.UploadCallback {
    /**
     * The message is only logged; the user sees nothing but the button's failure state.
     */
    override fun onFailure(msg: String) {
        waitHelper.release()
        PhotoFragment.setUploadTask(fragment, null)

        Logger.info("PhotoFragment", "" + msg)
        PhotoFragment.getTakePhotoBtn(fragment).setState(TakePhotoButton.State.FAILURE)
    }

    override fun onSuccess(latex: String) {
        PhotoFragment.setUploadTask(fragment, null)

        // When the user is neither subscribed nor in a failed-payment state, the status is reset
        // to -1 and the camera is readied again before the result is handled.
        if (!PhotoFragment.getDataManager(fragment).isSubscribed() && !PhotoFragment.getDataManager(
                fragment
            ).isPaymentFailed()
        ) {
            PhotoFragment.getDataManager(fragment).setStatus(-1)
            PhotoFragment.onCameraReady(fragment)
        }

        // An empty result, or a fragment no longer attached to an activity, is treated as a
        // failure.
        if (TextUtils.isEmpty(latex) || fragment.activity == null) {
            PhotoFragment.setUploadTask(fragment, null)
            Logger.info("PhotoFragment", "")
            PhotoFragment.getTakePhotoBtn(fragment).setState(TakePhotoButton.State.FAILURE)
        } else {
            Logger.info("PhotoFragment", "" + latex)
            PhotoFragment.getTakePhotoBtn(fragment).setState(TakePhotoButton.State.OK)
            waitHelper.setPath(latex)
        }
        PhotoFragment.onCameraClosed(fragment)
    }

    /**
     * Cancelling ends the same way as a failure, but logs no message.
     */
    override fun onCancel() {
        waitHelper.release()
        PhotoFragment.setUploadTask(fragment, null)
        Logger.info("PhotoFragment", "")
        PhotoFragment.getTakePhotoBtn(fragment).setState(TakePhotoButton.State.FAILURE)
    }
}
