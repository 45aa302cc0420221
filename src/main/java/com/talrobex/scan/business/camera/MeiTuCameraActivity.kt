/*
 * Shows a CameraX preview with a capture use case and lets the user take a photo or pick one from
 * the gallery, then hands the image to MeiTuSaveActivity through ImageSelectionStore. The camera
 * path runs from onCreate to startCamera to bindCameraUseCases, which stores the provider and
 * preview that onPause and onResume later unbind and rebind. The single lazily built imageCapture
 * is shared by every binding, so its flash mode survives camera switches. A captured photo is
 * written as a JPEG in the external cache, added to the gallery and recorded, and then the save
 * screen opens and this activity finishes. The gallery path checks storage permission, runs
 * PictureSelector, copies the first chosen file into the scan cache and opens the save screen
 * while leaving this activity open.
 */
package com.talrobex.scan.business.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Size
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.common.util.concurrent.ListenableFuture
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.talrobex.scan.business.camera.ui.CameraGalleryLayoutInjector
import com.talrobex.scan.databinding.ActivityBeautifyCameraBinding
import com.scan.app.R
import recognition.ImageSelectionStore
import recognition.SelectedImage
import app.dialog.OpenSettingDialog
import app.dialog.RequestPermissionDialog
import app.runtime.FileStorageKt
import app.runtime.ImageUtils
import app.runtime.StatusBarHelper
import app.ui2.GlideImageEngine
import log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import appcontext.AppContext
import toast.ToastUtil
import click.DoubleClickGuard
import java.io.File

class MeiTuCameraActivity : AppCompatActivity() {
    /**
     * Set only once the provider future resolves and stays null until then, so onPause and
     * onResume do nothing before the first binding.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Rebuilt on every bindCameraUseCases call; onResume reuses the last one when it rebinds.
     */
    private var preview: Preview? = null
    private var permissionDialog: RequestPermissionDialog? = null
    private val binding by lazy { ActivityBeautifyCameraBinding.inflate(layoutInflater) }
    private val logTag = "BeautifyCameraActivity"
    /**
     * Flipped by toggleCamera, and reset to the back camera whenever onResume has to rebind.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * One instance for the whole activity, created on first access and reused by every bind. It is
     * only reached from click handlers, lifecycle callbacks and main-executor listeners, all on
     * the main thread, so the lazy value takes no lock.
     */
    private val imageCapture: ImageCapture? by lazy(LazyThreadSafetyMode.NONE) {
        ImageCapture.Builder()
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .build()
    }
    /**
     * Both launchers are registered while the activity is being constructed, because the Activity
     * Result API requires registration before the activity starts.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult(it)
    }
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(
        )) {
        onGalleryResult(it)
    }

    /**
     * Camera permission must already be granted before this activity opens; without it the
     * activity closes at once rather than asking.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT)
        // Top padding equal to the status bar height keeps the content below the transparent
        // status bar.
        binding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        bindClickListeners()
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Posted, so the preview's size is read once it is laid out.
            binding.previewView.post { startCamera(cameraSelector) }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraProvider?.unbindAll()
    }

    /**
     * Releasing every use case on pause frees the camera; onResume binds them again.
     */
    override fun onPause() {
        super.onPause()
        cameraProvider?.unbindAll()
    }

    /**
     * On the first resume the provider is still null because startCamera binds asynchronously, so
     * nothing happens. Later resumes rebind the stored preview and imageCapture only if onPause
     * released them.
     */
    override fun onResume() {
        super.onResume()
        val cameraProvider = this.cameraProvider
        val preview = this.preview

        if (cameraProvider != null && preview != null) {
            cameraProvider.let {
                // The binding state of imageCapture alone decides whether the whole set is
                // rebound.
                val isBound = cameraProvider.isBound(imageCapture!!)
                if (!isBound) {
                    // Even if the user had switched to the front camera, a resume after a pause
                    // comes back on the back camera.
                    it.unbindAll()
                    // 重新取出相机
                    cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                    // 绑定并启动相机; as in bindCameraUseCases, a missing camera is only logged.
                    try {
                        it.bindToLifecycle(this, cameraSelector, preview, imageCapture)
                    } catch (exc: Exception) {
                        Logger.e(logTag, "Use case binding failed", exc)
                    }
                }
            }
        }
    }

    private fun bindClickListeners() {
        binding.ivClose.setOnClickListener {
            onCancelClick(it)
        }
        binding.ivTakePhoto.setOnClickListener {
            onCaptureClick(it)
        }
        binding.ivAlbum.setOnClickListener {
            onAlbumClick(it)
        }
        binding.ivSwitchCamera.setOnClickListener {
            toggleCamera(it)
        }
        binding.ivFlash.setOnClickListener {
            toggleFlash(binding, it)
        }
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onCaptureClick(view: View) {
        // Drops a tap that comes too soon after the previous one, so a double tap starts only one
        // capture.
        if (DoubleClickGuard.isFastClick()) return
        takePhoto()
    }

    private fun onAlbumClick(view: View) {
        // Asks for a single image; onPermissionResult later uses the store's configured maximum
        // instead of this argument.
        pickImage(1)
    }

    private fun toggleCamera(view: View) {
        // Only the two default selectors are compared. The new choice goes through the full
        // startCamera path, so a fresh Preview is built and every use case is rebound.
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera(cameraSelector)
    }

    private fun toggleFlash(
        binding: ActivityBeautifyCameraBinding,
        view: View,
    ) {
        // Cycle through auto, on and off
        imageCapture?.let {
            // With the CameraX values AUTO = 0, ON = 1 and OFF = 2, the step runs 0 to 1 to 2 and
            // back to 0; for example OFF gives 2 + 1 = 3, and 3 % 3 = 0 is AUTO.
            it.flashMode = (it.flashMode + 1) % 3
        }

        val resId = when (imageCapture?.flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> {
                R.drawable.icon_flash_auto
            }

            ImageCapture.FLASH_MODE_ON -> {
                R.drawable.icon_flash_open
            }

            ImageCapture.FLASH_MODE_OFF -> {
                R.drawable.icon_flash_close
            }

            else -> {
                // A resource id of 0 clears the icon; the modulo above keeps flashMode within the
                // three listed values.
                0
            }
        }
        binding.ivFlash.setImageResource(resId)
    }

    private fun startCamera(cameraSelector: CameraSelector) {
        // Width and height are read now, before the provider is ready, and carried through to the
        // preview's target resolution.
        val targetResolution = Size(binding.previewView.width, binding.previewView.height)
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread, where bindToLifecycle has to be called.
        cameraProviderFuture.addListener({
            bindCameraUseCases(cameraProviderFuture, targetResolution, cameraSelector)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindCameraUseCases(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        targetResolution: Size,
        cameraSelector: CameraSelector,
    ) {
        // get() does not wait here, because the listener only runs after the future has completed.
        cameraProvider = cameraProviderFuture.get()
        // A new Preview is built each time and attached to the view's surface; unbindAll below
        // drops the previous binding first.
        preview = Preview.Builder().setTargetResolution(targetResolution).build()
        preview?.setSurfaceProvider(binding.previewView.surfaceProvider)
        try {
            // Unbind use cases before rebinding
            cameraProvider?.unbindAll()
            // Bind use cases to camera
            cameraProvider?.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )
        } catch (exc: Exception) {
            // A failure, such as no camera matching the selector, is only logged and leaves the
            // preview blank.
            Logger.e(logTag, "Use case binding failed", exc)
        }
    }

    private fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: return
        // The name is Pic_ followed by the current time in milliseconds and .jpg, so each capture
        // gets its own file.
        val file = File(externalCacheDir?.absolutePath + "/Pic_" + System.currentTimeMillis() + ".jpg")

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
                // A failed capture is only logged; the user sees nothing and can tap again.
                override fun onError(exc: ImageCaptureException) {
                    Logger.e(logTag, "Photo capture failed: ${exc.message}", exc)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val savedUri = output.savedUri
                    Logger.i(logTag, "Photo capture succeeded: $savedUri")
                    // This runs on the main executor passed above, so handlePhoto starts its
                    // coroutine from the main thread.
                    handlePhoto(savedUri!!)
                }
            })

    }

    @SuppressLint("RestrictedApi")
    private fun handlePhoto(uri: Uri) {
        // Gallery insertion and the store update run on the IO dispatcher, and the coroutine then
        // returns to the main thread before opening the save screen, so navigation happens only
        // after the image is recorded. The path falls back to an empty string when the URI has
        // none.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                var path = uri.path ?: ""
                Logger.i(logTag, "handlePhoto -> uri: $uri, path: $path")
                ImageUtils.insertToGallery(path)
                // The camera origin flag sets this image apart from gallery picks, which use the
                // two-argument constructor.
                ImageSelectionStore.addImage(SelectedImage(path, false, SelectedImage.ORIGIN_CAMERA))
            }
            openSaveActivity()
        }
    }

    /**
     * With permission the gallery opens at once. If the system would show a rationale because the
     * user refused before, the settings dialog is offered instead. On a first request an
     * explanatory dialog is shown, and its confirm action launches the system prompt whose answer
     * arrives in onPermissionResult.
     */
    fun pickImage(maxSelectNum: Int) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery(maxSelectNum)
        } else {
            val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if (shouldShow) {
                showPermissionSettingsDialog()
            } else {
                permissionDialog = RequestPermissionDialog(
                    this, getString(R.string.red_photo_permission_title), getString(R.string.red_photo_permission_desc)
                ) {
                    permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                permissionDialog?.show()
            }
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        // The explanatory dialog is closed whatever the answer.
        permissionDialog?.dismiss()
        if (granted) {
            openGallery(ImageSelectionStore.currentConfig().maxSelectNum)
        } else {
            val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // When the system will not ask again after a refusal, the settings dialog is shown;
            // a plain refusal shows nothing more.
            if (!shouldShow) {
                showPermissionSettingsDialog()
            }
        }
    }

    /**
     * Confirming opens this app's details page in system settings, where storage access can be
     * granted by hand; declining just closes the dialog.
     */
    private fun showPermissionSettingsDialog() {
        OpenSettingDialog(
            this, R.drawable.ic_permission_storage, getString(R.string.permission_open_system_storage_desc)
        ) { confirm ->
            if (confirm) {
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                        Uri.fromParts(
                            "package", AppContext.get().packageName, null
                        )
                    )
                )
            }
        }.show()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun openGallery(maxSelectNum: Int) {
        // The limit listener shows a toast naming the maximum and returns true to mark the limit
        // tip as handled here.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(maxSelectNum)
            .setInjectLayoutResourceListener(CameraGalleryLayoutInjector()).setSelectLimitTipsListener { _, _, _, _ ->
                ToastUtil.show(getString(R.string.select_photo_limited_tips, maxSelectNum));true
            }.isPreviewImage(false) // 是否可预览图片
            .isDisplayCamera(false).setImageSpanCount(3)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).setImageEngine(
                GlideImageEngine.getInstance()
            ).setSelectorUIStyle(PictureSelectorStyle().apply {
                this.selectMainStyle = SelectMainStyle().apply {
                    this.mainListBackgroundColor = ContextCompat.getColor(this@MeiTuCameraActivity, R.color.white)
                    this.isSelectNumberStyle = true // 是否显示序号样式
                }
                this.titleBarStyle = TitleBarStyle().apply {
                    this.titleBackgroundColor = Color.parseColor("#011036")

                }
            }).forResult(galleryLauncher)
    }

    /**
     * Only RESULT_OK with at least one item continues, and only the first item is used even if
     * more were chosen; a cancel does nothing.
     */
    private fun onGalleryResult(result: ActivityResult) {
        if (RESULT_OK == result.resultCode) {
            val list = PictureSelector.obtainSelectorList(result.data)
            if (list.isNotEmpty()) {
                addImageAndJump(list.first())
            }
        }
    }

    /**
     * The file at realPath is copied on the IO dispatcher into the scan photo cache under a new
     * name that keeps its extension, so later steps work on a copy rather than the user's file.
     * When the source is gone, null comes back and a toast is shown on the main thread.
     */
    private fun addImageAndJump(result: LocalMedia) {
        lifecycleScope.launch {
            var copyFile = withContext(Dispatchers.IO) {
                val originalFile = File(result.realPath)
                if (originalFile.exists()) {
                    val copyFile = File(FileStorageKt.getScanPhotosCacheDir(), FileStorageKt.createPicFileName(originalFile.extension))
                    originalFile.copyTo(copyFile)
                    copyFile
                } else {
                    Logger.i("kwm", "文件不存在")
                    null
                }
            }
            if (null == copyFile) {
                ToastUtil.show(getString(R.string.file_not_exist))
            } else {
                ImageSelectionStore.addImage(SelectedImage(copyFile.absolutePath, false))
                // Unlike openSaveActivity, this leaves the camera activity open beneath the save
                // screen.
                startActivity(MeiTuSaveActivity.createIntent())
            }
        }
    }

    /**
     * Finishing after the start means going back from the save screen does not return to the
     * camera.
     */
    private fun openSaveActivity() {
        startActivity(MeiTuSaveActivity.createIntent())
        this.finish()
    }

}
