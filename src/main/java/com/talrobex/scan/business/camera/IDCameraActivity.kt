/*
 * Runs an ID photo capture screen. It shows a CameraX preview and takes a still photo, or lets the
 * user pick one image from the gallery once storage permission is granted. Either way the image is
 * recorded in ImageSelectionStore and IDAlignActivity is opened, while this activity stays on the
 * back stack. The single imageCapture use case is built in setupViews and rebound by every
 * startCamera call, so its flash mode lasts across camera switches and pause/resume. onResume
 * binds the camera, and onPause and onDestroy unbind it.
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
import appcontext.AppContext
import click.DoubleClickGuard
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.talrobex.scan.business.camera.crop.IDAlignActivity
import com.talrobex.scan.business.camera.ui.CameraGalleryLayoutInjector
import com.talrobex.scan.databinding.ActivityIdCameraBinding
import com.scan.scanner.R
import app.dialog.OpenSettingDialog
import app.dialog.RequestPermissionDialog
import app.ui2.GlideImageEngine
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import app.runtime.ImageUtils
import app.runtime.StatusBarHelper
import app.runtime.FileStorageKt.createPicFileName
import app.runtime.FileStorageKt.getScanPhotosCacheDir
import recognition.ImageSelectionStore
import recognition.SelectedImage
import toast.ToastUtil

class IDCameraActivity : AppCompatActivity() {
    private val binding: ActivityIdCameraBinding by lazy {
        ActivityIdCameraBinding.inflate(layoutInflater)
    }
    /**
     * Built once in setupViews, which onCreate calls before startCamera, so bindToLifecycle
     * receives a non-null instance. takePhoto returns early if this is still null.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Set inside the getInstance listener, so it stays null until the first future completes.
     * Until then, unbindAll in onPause and onDestroy does nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    // 添加权限请求启动器
    private var permissionDialog: RequestPermissionDialog? = null
    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires. On grant it reads maxSelectNum from the store again
     * instead of reusing the value passed to openGalleryWithPermission.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            permissionDialog?.dismiss()
            if (isGranted) {
                openGallery(ImageSelectionStore.currentConfig().maxSelectNum)
            } else {
                // After a denial, the settings dialog appears when the system will not ask
                // again. A plain denial shows nothing more.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    showStoragePermissionSettings()
                }
            }
        }
    private val tag = "IDCameraActivity"

    /**
     * Kept as a field so that onResume rebinds whichever camera was last chosen, not the default.
     */
    private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * 带权限检查的打开相册
     */
    private fun openGalleryWithPermission(selectNum: Int) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openGallery(selectNum)
        } else {
            // A true rationale result means the user has already denied once. In that case the
            // code goes straight to the settings dialog instead of asking again. Otherwise an
            // explanation dialog is shown, and its confirm action launches the system request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                showStoragePermissionSettings()
            } else {
                val title = getString(R.string.red_photo_permission_title)
                val desc = getString(R.string.red_photo_permission_desc)
                // Stored so that the permissionLauncher callback can dismiss it whatever the
                // outcome.
                permissionDialog = RequestPermissionDialog(this, title, desc) {
                    permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                permissionDialog?.show()
            }
        }
    }

    private fun setupViews() {
        // Starts in AUTO mode, the first step of the flash cycle below.
        imageCapture = ImageCapture.Builder().setFlashMode(ImageCapture.FLASH_MODE_AUTO).build()
        binding.titleBar.setTitle(ImageSelectionStore.currentConfig().title)
        binding.titleBar.setClickListener { v, pos ->
            when (pos) {
                // Title bar position 2 cycles the flash, and every other position closes the
                // screen.
                2 -> {
                    val flashMode = imageCapture?.flashMode ?: ImageCapture.FLASH_MODE_OFF
                    // 下一个模式（Auto -> On -> Off -> Auto）
                    val nextFlashMode = (flashMode + 1) % 3
                    imageCapture?.flashMode = nextFlashMode
                    // The icon is chosen from the mode read back from imageCapture. An unmatched
                    // value gives 0, which clears the background.
                    val flashEnable = when (imageCapture?.flashMode) {
                        ImageCapture.FLASH_MODE_AUTO -> R.drawable.icon_flash_auto
                        ImageCapture.FLASH_MODE_OFF -> R.drawable.icon_flash_close
                        ImageCapture.FLASH_MODE_ON -> R.drawable.icon_flash_open
                        else -> 0
                    }
                    v.setBackgroundResource(flashEnable)
                }

                else -> {
                    finish()
                }
            }
        }

        binding.takePicture.setOnClickListener {
            // Drops rapid repeat taps so that one press does not start two captures.
            if (!DoubleClickGuard.isFastClick()) {
                takePhoto()
            }
        }
        binding.redPhoto.setOnClickListener {
            openGalleryWithPermission(ImageSelectionStore.currentConfig().maxSelectNum)
        }
        binding.switchCamera.setOnClickListener {
            onSwitchCameraClick()
        }
    }

    private fun onSwitchCameraClick() {
        cameraSelector =
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA
            else CameraSelector.DEFAULT_BACK_CAMERA
        // Rebinds the same imageCapture to the newly chosen camera, so the flash mode carries
        // over.
        startCamera(cameraSelector)
    }


    @SuppressLint("SourceLockedOrientationActivity")
    private fun openGallery(selectNum: Int) {
        // The user may select up to selectNum images, but galleryLauncher uses only the first item
        // of the returned list.
        val selector = PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
            // 最大可选数量
            .setMaxSelectNum(selectNum)
            // 注入自定义布局
            .setInjectLayoutResourceListener(CameraGalleryLayoutInjector())
            // 禁止使用预览功能
            .isPreviewImage(false)
            // 禁止显示拍照按钮
            .isDisplayCamera(false)
            // 每行数量
            .setImageSpanCount(3)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setImageEngine(GlideImageEngine.getInstance())
            .setSelectLimitTipsListener { context, media, config, position ->
                ToastUtil.show(getString(R.string.select_photo_limited_tips, selectNum))
                true
            }

        // 设置相册Activity方式
        val mainStyle = SelectMainStyle()
        mainStyle.setMainListBackgroundColor(ContextCompat.getColor(this, R.color.white))
        val selectorStyle = PictureSelectorStyle()
        selectorStyle.setSelectMainStyle(mainStyle)
        val titleStyle = TitleBarStyle()
        titleStyle.setTitleBackgroundColor(Color.parseColor("#011036"))
        selectorStyle.setTitleBarStyle(titleStyle)
        // galleryLauncher is declared further down, but property initializers run at construction,
        // so it is already registered when this runs.
        selector.setSelectorUIStyle(selectorStyle).forResult(galleryLauncher)
    }

    /**
     * Registered at construction for the same reason as permissionLauncher, since it is launched
     * later from openGallery.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // A cancelled picker or an empty selection falls through, and nothing happens.
                val list: List<LocalMedia> = PictureSelector.obtainSelectorList(result.data)
                if (list.isNotEmpty()) {
                    addImageAndJump(list.first())
                }
            }
        }


    /**
     * 显示跳转应用设置页面对话框
     */
    private fun showStoragePermissionSettings() {
        val permissionDesc = getString(R.string.permission_open_system_storage_desc)
        // Only a true result opens this app's details page in system settings. Any other result
        // takes no action here.
        OpenSettingDialog(this, R.drawable.ic_permission_storage, permissionDesc) { isGoSetting ->
            if (isGoSetting) {
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", AppContext.get().packageName, null))
                startActivity(intent)
            }
        }.show()
    }


    private fun startCamera(cameraSelector: CameraSelector) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the preview surface and lifecycle binding are
        // set up on the main thread.
        cameraProviderFuture.addListener({
            // 获取相机提供者
            cameraProvider = cameraProviderFuture.get()
            // 创建预览用例
            val preview = Preview.Builder().build()
            // 设置预览用例的表面提供者
            preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
            // 绑定生命周期和用例
            try {
                // Clears earlier bindings first. Without this, binding the same imageCapture to
                // the other camera, or binding it again on resume, would find it already bound.
                cameraProvider?.unbindAll()
                cameraProvider?.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture
                )
            } catch (e: Exception) {
                // A binding failure is only logged, so the preview stays empty and no capture is
                // possible.
                Logger.e(tag, "Use case binding failed", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        // 获取图片捕获用例
        val imageCapture = imageCapture ?: return
        // Names the file by the current millisecond inside the external cache directory.
        val path = "${externalCacheDir?.absolutePath}/Pic_${System.currentTimeMillis()}.jpg"
        val photoFile = File(path)
        // 设置输出文件选项
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        // 拍照
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    // A failed capture is only logged, and the user gets no message.
                    Logger.e(tag, "Photo capture failed: ${exc.message}", exc)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // 处理拍摄的照片
                    handlePhoto(output.savedUri!!)
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        //全面屏状态栏适配
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT)
        // The status bar is made transparent just above, so the root view is padded by the bar's
        // height to keep content below it.
        binding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        setupViews()
        // Camera permission must already be granted before this screen opens, because it finishes
        // immediately and never asks. onResume also calls startCamera, so the first binding is
        // redone, and unbindAll inside startCamera clears the earlier one.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera(cameraSelector)
        } else {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        cameraProvider?.unbindAll()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is hidden. onResume binds it again with the current
        // selector.
        cameraProvider?.unbindAll()
    }

    override fun onResume() {
        super.onResume()
        startCamera(cameraSelector);
    }

    /**
     * Copies the picked image into the scan photos cache dir on the IO dispatcher, giving it a new
     * name built from the original extension. With overwrite=false, copyTo throws if the target
     * already exists. A missing source file yields null, which shows a toast and stops before
     * anything is stored.
     */
    private fun addImageAndJump(media: LocalMedia) {
        lifecycleScope.launch {
            val cacheFile = withContext(Dispatchers.IO) {
                val file = File(media.realPath)
                if (file.exists()) {
                    val newFile = File(getScanPhotosCacheDir(), createPicFileName(file.extension))
                    file.copyTo(newFile, overwrite = false)
                    newFile
                } else {
                    Logger.d("dbg", "文件不存在")
                    null
                }
            }
            if (cacheFile == null) {
                ToastUtil.show(getString(R.string.file_not_exist))
                return@launch
            }
            val imagePath = cacheFile.absolutePath
            // Runs back on the main dispatcher after the copy. Gallery images are added without
            // the camera origin argument that handlePhoto passes.
            ImageSelectionStore.addImage(SelectedImage(path = imagePath, isHeader = false))
            openAlignActivity()
        }
    }

    private fun openAlignActivity() {
        startActivity(IDAlignActivity.createIntent())
    }

    @SuppressLint("RestrictedApi")
    private fun handlePhoto(uri: Uri) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The path is logged and its orientation fixed by ImageUtils before it is added to
                // the store, all on the IO dispatcher.
                val path = uri.path ?: ""
                Logger.d(tag, "handlePhoto -> uri: $uri, path: $path")
                ImageUtils.fixOrientation(path)
                ImageSelectionStore.addImage(SelectedImage(path = path, isHeader = false, SelectedImage.ORIGIN_CAMERA))
            }
            // Navigation waits until the IO block has finished, so the aligned screen opens only
            // after the image has been stored.
            openAlignActivity()
        }
    }


}
