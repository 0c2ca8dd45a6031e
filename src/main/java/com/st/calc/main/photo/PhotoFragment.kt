/*
 * Hosts the camera page: a live preview with a crop frame, a take-photo button whose state drives
 * capture, and the upload of the cropped picture. Pressing the button in PREVIEW or OK asks the
 * preview for a cropped picture through the CaptureCallback methods, which set the capturing and
 * cancelled flags. A result that was not cancelled is scaled and sent through PhotoUploadTask,
 * whose callback reaches this fragment's private state through the companion functions.
 * Subscription data from PhotoSubscription decides which state the button shows, and it is
 * recomputed whenever that data changes. The camera permission is checked each time the page
 * becomes visible.
 */
package com.st.calc.main.photo

import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import cam.photo.math.calculator.free.R
import com.snail.utilsdk.Logger
import com.st.calc.dialog.LoadingDialog
import com.st.calc.main.BaseFragment
import com.st.calc.main.photo.camera.CameraSurfaceView
import com.st.calc.main.photo.encoding.PhotoUploadTask
import com.st.calc.main.photo.permission.CameraPermissionMgr
import com.st.calc.settings.BaseStore
import com.st.calc.settings.PhotoSubscription
import com.st.calc.util.BitmapScaler
import com.st.calc.view.PhotoCropView

// 拍题页面
class PhotoFragment : BaseFragment(), View.OnClickListener, BaseStore.BaseStoreListener, TakePhotoButton.StateListener, CameraSurfaceView.CaptureCallback {
    private lateinit var handler: Handler
    /**
     * Compared for equality with MAX_TRY_COUNT in showTipIfNeeded, so the tip can appear only when
     * this is exactly 3.
     */
    private var tryCount: Int = 0
    /**
     * Set back to 0 whenever the loading dialog is hidden.
     */
    private var retryCount: Int = 0


    private var retryRunnable: Runnable? = null
    private lateinit var tipLayout: ViewGroup
    private var tipCloseBtn: View? = null

    private lateinit var mCameraPreview: CameraSurfaceView
    private lateinit var takePhotoBtn: TakePhotoButton
    private lateinit var mPhotoCropView: PhotoCropView
    private lateinit var mDataManager: PhotoSubscription
    private lateinit var cameraFocus: View


    internal lateinit var permissionLayout: View
    private lateinit var permissionBtn: View
    // 切换前后摄按钮
    private lateinit var changeBtn: ImageView
    private lateinit var flashBtn: ImageView

    private lateinit var takeParent: ViewGroup

    /**
     * At most one upload is kept. Any existing task is cancelled before a new one starts, and also
     * when the page becomes visible or back is pressed; the companion setter lets the result
     * callback replace it.
     */
    private var uploadTask: PhotoUploadTask? = null

    /**
     * True from onFinished until onCropped or onError arrives.
     */
    private var capturing: Boolean = false
    /**
     * Set by a back press during a capture so that onCropped drops the picture instead of
     * uploading it.
     */
    private var cancelled: Boolean = false


    private lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        beforeCreateView()
        val viewgroup = inflater.inflate(R.layout.photo_solver_layout, container, false)
        initViews(viewgroup)
        return viewgroup
    }

    override
    fun initViews(vg: View) {
        // A Handler built without a Looper binds to the calling thread's looper, which here is the
        // main thread running onCreateView.
        handler = Handler()
        mDataManager = PhotoSubscription.getInstance()
        // Subscription changes arrive in onChanged and recompute the button state. The listener is
        // removed in onDestroy.
        mDataManager.addListener(this, false)
        takeParent = vg.findViewById(R.id.take_parent)
        mCameraPreview = vg.findViewById(R.id.camera_surface)
        takePhotoBtn = vg.findViewById(R.id.takePhotoButton)
        mPhotoCropView = vg.findViewById(R.id.photo_crop_view)
        cameraFocus = vg.findViewById(R.id.focus_view)
        flashBtn = vg.findViewById(R.id.flashBtn)
        permissionLayout = vg.findViewById(R.id.permission_layout)

        permissionBtn = vg.findViewById(R.id.permission_enable_btn)
        permissionBtn.setOnClickListener(this)

        changeBtn = vg .findViewById(R.id.change)

        mCameraPreview.setFocusIndicator(cameraFocus)

        takePhotoBtn.setStateListener(this)
        mPhotoCropView.setOnClickListener(this)
        flashBtn .setOnClickListener(this)
        changeBtn .setOnClickListener(this)



        // Both buttons start hidden even though their click handlers are wired above.
        changeBtn.visibility = View.GONE
        flashBtn.visibility = View.GONE

        initAbTest()

        // Any exception is swallowed so that view setup still finishes.
        try {
            updateUpBtnView()
        } catch (e: Exception) {
        }

    }

    private fun initAbTest() {
        Logger.log("PhotoFragment", "设置AB对象")
        updateButtonState()
    }

    /**
     * 显示提示
     */
    private fun showTipIfNeeded() {
        if (!isSelected()) {
            return
        }
        // The tip is shown at most once, because markTipShown is called before it appears. It is
        // suppressed for AB plan two, for subscribed users and while the button reports a network
        // error.
        if (!mDataManager.tipShown) {
            if (mDataManager.isAbPlanTwo) {
                // ab选项2下，不弹出提示
                return
            }
            if (mDataManager.isSubscribed) {
                // 已经成功订阅，不会弹出提示
                return
            }
            if (takePhotoBtn.isNetError) {
                // 网络错误也不要再提示一次
                return
            }
            if (tryCount == MAX_TRY_COUNT) {
                mDataManager.markTipShown()
                tipLayout.visibility = View.VISIBLE
                var animation = AnimationUtils.loadAnimation(
                        activity,
                        R.anim.tip_popwindow)
                tipLayout.startAnimation(animation)
            }
        }
    }

    override fun onStateChanged(state: TakePhotoButton.State?) {
        if (state == null) {
            return
        }
        when (state) {
            // When focus is enabled this captures the crop area. Otherwise it only restarts the
            // preview, so no picture is taken.
            TakePhotoButton.State.PREVIEW, TakePhotoButton.State.OK -> {
                // 拍照
                if (mCameraPreview.isFocusEnabled) {
                    takeCrop()
                } else {
                    mCameraPreview.startPreview()
                }
            }
            TakePhotoButton.State.TAKEING -> {
            }
            // Recovery path: the button returns to PREVIEW, the preview restarts, the
            // subscription-based state is applied again and the tip may appear.
            TakePhotoButton.State.FAILURE -> {
                // 恢复
                takePhotoBtn.setState(TakePhotoButton.State.PREVIEW)
                mCameraPreview.startPreview()
                try {
                    updateUpBtnView()
                } catch (e: Exception) {
                }
                showTipIfNeeded()
            }
            // Registers this fragment with the activity for the free-trial flow.
            TakePhotoButton.State.FREE_TRIAL -> {
                mDataManager.registerActivityListener(activity, this)
            }
            TakePhotoButton.State.REWORD_AD -> {
                // 广告方案无需处理
            }
            TakePhotoButton.State.NET_OK ->
                // 网络重试成功
                updateButtonState()
            TakePhotoButton.State.PERMISSION_DENIED -> requestPermissionIfNeed()
            else -> {}
        }
    }

    /**
     * 更新按钮状态
     */
    private fun updateButtonState() {
        Logger.log("PhotoFragment", "checkShowBtn")
        // The checks run in priority order: subscribed, then payment failed, then subscription
        // unset. If none holds, the button is left unchanged. Example: payment failed under AB
        // plan two gives FREE_TRIAL. Payment failed outside plan two goes to updateUpBtnView,
        // which gives PREVIEW when there is no network error.
        if (mDataManager.isSubscribed) {
            Logger.log("PhotoFragment", "已成功订阅")
            takePhotoBtn.setState(TakePhotoButton.State.PREVIEW)
            mDataManager.refreshStat(activity, false)
        } else if (mDataManager.isPaymentFailed) {
            if (mDataManager.isAbPlanTwo) {
                // ab试验组的别走广告方案
                Logger.log("PhotoFragment", "走订阅计划")
                takePhotoBtn.setState(TakePhotoButton.State.FREE_TRIAL)
            } else {
                Logger.log("PhotoFragment", "走广告计划")
                try {
                    updateUpBtnView()
                } catch (e: Exception) {
                }
            }
            mDataManager.refreshStat(activity, false)
        } else if (mDataManager.isSubscriptionUnset) {
            // 谷歌拉取未成功，重试
            takePhotoBtn.setState(TakePhotoButton.State.GP_LOADING);
            // Only this branch passes true to refreshStat, so a fresh fetch is requested after the
            // earlier load failed.
            mDataManager.refreshStat(activity, true)
        }
    }

    private fun updateUpBtnView() {
        // A network error overrides every subscription state.
        if (takePhotoBtn.isNetError) {
            takePhotoBtn.setState(TakePhotoButton.State.NET_ERROR)
            tipLayout.visibility = View.INVISIBLE
            return
        }

        // Outside AB plan two both branches set PREVIEW. Only non-subscribed users in plan two see
        // FREE_TRIAL.
        if (mDataManager.isAbPlanTwo) {
            if (mDataManager.isSubscribed) {
                Logger.log("PhotoFragment", "upBtnView订阅中，不会更新按钮状态")

                takePhotoBtn.setState(TakePhotoButton.State.PREVIEW)
            } else {
                Logger.log("PhotoFragment", "订阅计划，用户还未订阅")
                takePhotoBtn.setState(TakePhotoButton.State.FREE_TRIAL)
            }

        } else {
            if (mDataManager.isSubscribed) {
                Logger.log("PhotoFragment", "upBtnView订阅中，不会更新按钮状态")

                takePhotoBtn.setState(TakePhotoButton.State.PREVIEW)
            } else {
                takePhotoBtn.setState(TakePhotoButton.State.PREVIEW)
            }
        }
    }

    override fun onChanged() {
        updateButtonState()
    }

    override fun onClick(view: View?) {
        if (view == tipCloseBtn) {
            tipLayout.visibility = View.GONE
        } else if (view == permissionBtn) {
            requestPermissionIfNeed()
        } else if (view === flashBtn) {
            // toggleFlash returns the new mode or null. The icon changes only for ON, OFF and
            // AUTO; any other mode leaves it as it was.
            val mode = mCameraPreview.toggleFlash()
            if (mode != null) {
                when (mode) {
                    Camera.Parameters.FLASH_MODE_ON -> flashBtn.setImageResource(R.drawable.camera_flash_on)
                    Camera.Parameters.FLASH_MODE_OFF -> flashBtn.setImageResource(R.drawable.camera_flash_off)
                    Camera.Parameters.FLASH_MODE_AUTO -> flashBtn.setImageResource(R.drawable.camera_flash_auto)
                }
            }
        } else if (view === changeBtn) {
            mCameraPreview.switchCamera()
        }
    }

    private fun showLoadingDialog() {
        // A new dialog is made on each call. hideLoadingDialog needs this to have run first, or
        // the lateinit field throws.
        loadingDialog = LoadingDialog(activity)
        if (!activity.isFinishing) {
            loadingDialog.show()
        }
    }

    private fun hideLoadingDialog() {
        loadingDialog.hide()
        retryCount = 0
    }

    private fun requestPermissionIfNeed() {
        if (activity == null) {
            return
        }

        // Granted: the overlay is hidden. Not granted: the overlay is shown, the button is locked
        // in PERMISSION_DENIED and the system request is started.
        if (CameraPermissionMgr.isCameraGranted()) {
            permissionLayout.visibility = View.GONE
        } else {
            permissionLayout.visibility = View.VISIBLE
            takePhotoBtn.setState(TakePhotoButton.State.PERMISSION_DENIED)

            // The callback hides the permission overlay and shows the page again once access is
            // granted.
            CameraPermissionMgr.requestPermission(activity, PermissionLayoutHider(this))
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint after super has stored it, so the permission is checked each time the
        // page becomes visible to the user.
        if (userVisibleHint) {
            requestPermissionIfNeed()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        Logger.log("PhotoFragment", "onShow:$visible")
        if (visible) {
            // 显示摄像头全部
            super.setPanelOffset(1f)
            // Leaving and returning to the page abandons any upload still in flight.
            uploadTask?.cancel(true)
            // Without permission it returns before the preview starts, so the camera stays closed.
            if (!CameraPermissionMgr.isCameraGranted()) {
                permissionLayout.visibility = View.VISIBLE
                takePhotoBtn.setState(TakePhotoButton.State.PERMISSION_DENIED)
                return
            } else {
                permissionLayout.visibility = View.GONE
            }


            // A capture that was interrupted is turned into FAILURE so the normal recovery runs. A
            // finished OK state goes back to PREVIEW.
            if (takePhotoBtn.state == TakePhotoButton.State.TAKEING) {
                takePhotoBtn.setState(TakePhotoButton.State.FAILURE)
            } else if (takePhotoBtn.state == TakePhotoButton.State.OK) {
                takePhotoBtn.setState(TakePhotoButton.State.PREVIEW)
            }

            mCameraPreview.startPreview()
            try {
                updateUpBtnView()
            } catch (e: Exception) {
            }
            showTipIfNeeded()
        } else {
            // The preview is stopped while the page is hidden and restarted on the next visible
            // call.
            mCameraPreview.stopPreview()
        }
    }

    override fun onPause() {
        super.onPause()
        mCameraPreview.restartPreview()
    }


    override fun onDestroy() {
        handler.removeCallbacks(null)
        mDataManager.removeListener(this)
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {

        // Returns true when it cancelled an upload, a capture or both, so the caller treats the
        // back press as consumed.
        var handled = false
        if (uploadTask != null) {
            uploadTask?.cancel(true)
            handled = true
        }

        if (capturing) {
            cancelled = true
            takePhotoBtn.setState(TakePhotoButton.State.FAILURE)
            handled = true
        }

        return handled
    }


    /**
     * 拍照
     */
    private fun takeCrop() {
        // The crop frame's rectangle is passed with this fragment as callback. Results come back
        // through onFinished, then onCropped or onError.
        val rect = mPhotoCropView.cropRect
        Logger.log("PhotoFragment", "截图区域: " + rect.width() + "* " + rect.height() + "，" + rect)
        mCameraPreview.takePicture(rect, this)
    }

    override fun onFinished() {
        capturing = true
        // Clears any cancellation left over from a previous capture.
        cancelled = false
        takePhotoBtn.setState(TakePhotoButton.State.TAKEING)
    }

    override fun onError(code: Int, msg: String) {
        capturing = false
        takePhotoBtn.setState(TakePhotoButton.State.FAILURE)
        Logger.log("PhotoFragment", "截图失败: $code,$msg")
    }



    /**
     * Raw picture bytes are ignored; only the cropped bitmap from onCropped is used.
     */
    override fun onPictureData(bs: ByteArray?) {
    }

    override fun onCropped(srcBitmap: Bitmap, bitmap: Bitmap, cropRect: Rect) {
        // capturing is cleared even when the picture is discarded, so a later back press does not
        // mark it cancelled again.
        capturing = false
        Logger.log("PhotoFragment", "截图成功: " + cropRect.width() + "* " + cropRect.height())
        if (!cancelled) {
            compressAndUpload(srcBitmap, bitmap, cropRect)
        }
    }

    private fun compressAndUpload(srcBitmap: Bitmap, bitmap: Bitmap, cropRect: Rect) {
        if (uploadTask != null) {
            uploadTask?.cancel(true)
        }

        val captureManager = PhotoCaptureManager.attach(activity)
        // The full uncropped bitmap goes to the capture manager; only the crop is uploaded.
        captureManager.processBitmap(srcBitmap)

        Logger.log("PhotoFragment", "压缩前：" + bitmap.byteCount)

        // Width is capped at 400 and height keeps the aspect ratio. Example: an 800×600 crop gives
        // 400 and 600/800×400 = 300. A 300×450 crop keeps 300×450.
        val dstWidth = Math.min(cropRect.width(), 400)
        val dstHeight = (cropRect.height() * 1.0 / cropRect.width() * dstWidth).toInt()
        // RGB_565 uses two bytes per pixel, so a 400×300 result would take 240000 bytes.
        val deBitmap = BitmapScaler.scale(bitmap, dstWidth, dstHeight, Bitmap.Config.RGB_565)
        val params = PhotoUploadTask.UploadParams(deBitmap ?: bitmap)

        Logger.log("PhotoFragment", "压缩后：" + deBitmap.byteCount)

        // The callback receives this fragment, the capture manager and the same params that are
        // passed to execute.
        uploadTask = PhotoUploadTask(PhotoResultCallback(this, captureManager, params))
        Logger.log("PhotoFragment", "请求api...")
        uploadTask!!.execute(params)
    }

    override fun setPanelOffset(offset: Float) {
        if (view == null) {
            return
        }
        // While focus is enabled, panel offset changes are ignored, leaving the camera area as set
        // in onVisibilityChanged.
        if (!mCameraPreview.isFocusEnabled) {
            super.setPanelOffset(offset)
        }
    }

    override fun getTitleRes(): Int {
        return R.string.scan
    }

    companion object {
        /**
         * Let result and camera callbacks outside this class reach the fragment's private state:
         * the upload task, the button, the data manager and the preview.
         */
        fun setUploadTask(f: PhotoFragment, task: PhotoUploadTask?) {
            f.uploadTask = task
        }

        fun getTakePhotoBtn(f: PhotoFragment) = f.takePhotoBtn

        fun getDataManager(f: PhotoFragment) = f.mDataManager

        fun onCameraReady(f: PhotoFragment) = f.updateButtonState()

        fun onCameraClosed(f: PhotoFragment) = f.mCameraPreview.stopPreview()

        /**
         * MAX_TRY_COUNT is the exact tryCount at which the subscription tip appears.
         */
        val MAX_TRY_COUNT = 3
        val DELAY_MS = 1000
        val MAX_RETRY = 5
    }

}
