/*
 * Shows a back-camera preview and offers two ways to get pictures: a photo saved to the scan cache
 * and fixed on a background thread, or album picks copied into that cache. Both paths end in
 * usePictures. That either writes one picture over the page recorded in replaceIndex and closes,
 * or stores the whole set in RecognitionStore and opens the crop page. The replace index is read
 * from the store once at creation and cleared there.
 */
package com.talrobex.scan.business.camera

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.runtime.FileStorageKt
import app.runtime.ImageUtils
import app.ui2.GlideImageEngine
import click.DoubleClickGuard
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.scan.aismy3cxifh329cdo.R
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.camera.crop.CropActivity
import com.talrobex.scan.databinding.AcivityGeneralCameraBinding
import com.talrobex.scan.util.FlowBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import recognition.RecognitionStore
import recognition.RecognitionType
import recognition.SelectedImage
import toast.ToastUtil
import java.io.File

/**
 * The camera of the identify and count functions: takes a photo or picks pictures from the album
 * for [RecognitionStore.currentType] and hands them to the crop page. Opened from the crop page's
 * "replace", it puts the one new picture in place of the marked page and goes back. The crop page
 * closes it through the "close_camera_page" event once a result is shown.
 */
class GeneralCameraActivity : BaseFrameActivity() {

    companion object {
        private const val TAG = "GeneralCamera"

        /** Text and Word recognitions read several pages; the others one picture. */
        private const val MAX_PAGES = 9
    }

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        AcivityGeneralCameraBinding.inflate(layoutInflater)
    }

    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Created with the activity, so takePhoto and startCamera share one capture use case.
     * Automatic flash lets the camera decide for each shot.
     */
    private val imageCapture = ImageCapture.Builder().setFlashMode(ImageCapture.FLASH_MODE_AUTO).build()

    /** The crop page's page that this camera replaces, -1 when it starts a new selection. */
    private var replaceIndex = -1

    /**
     * Registered as a property so registration happens during construction, before the activity is
     * started, as the activity result API requires.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val media = PictureSelector.obtainSelectorList(result.data)
                if (media.isNotEmpty()) {
                    // The selector's real paths point into the album, and copyAndUse passes on
                    // only copies of those files.
                    copyAndUse(media.map { it.realPath })
                }
            }
        }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        // The callers ask for the camera before opening this page.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finish()
            return
        }
        setContentView(binding.root)
        // Cleared in the store right after it is read, so a camera opened later for a fresh
        // selection does not inherit the index.
        replaceIndex = RecognitionStore.replaceIndex
        RecognitionStore.markReplaceIndex(-1)

        binding.titleBar.setTitle(RecognitionStore.currentType.title)
        binding.titleBar.setClickListener { _, _ -> finish() }
        binding.tvTakePhoto.setOnClickListener {
            if (!DoubleClickGuard.isFastClick()) takePhoto()
        }
        binding.tvAlbum.setOnClickListener {
            if (!DoubleClickGuard.isFastClick()) openGallery()
        }
        // Any event on this channel finishes the page. Collection stops when the activity's
        // lifecycle scope is cancelled on destroy.
        lifecycleScope.launch {
            FlowBus.with("close_camera_page").flow.collect { finish() }
        }
        startCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bound use cases. The provider stays null when startCamera never obtained
        // one, and then nothing is unbound.
        cameraProvider?.unbindAll()
    }

    /** Binds the preview and capture to the back camera; without a camera only the album works. */
    private fun startCamera() {
        // getInstance throws IllegalStateException when the camera service cannot start. Returning
        // early leaves cameraProvider null.
        val future = try {
            ProcessCameraProvider.getInstance(this)
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "camera not available", e)
            return
        }
        // The listener runs on the main executor, because binding to this lifecycle and setting
        // the surface provider belong on the main thread.
        future.addListener({
            try {
                val provider = future.get()
                cameraProvider = provider
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
                // Drops any earlier binding so the same use cases are never bound twice.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
            } catch (e: Exception) {
                Logger.e(TAG, "camera not available", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        val file = File(FileStorageKt.getScanPhotosCacheDir(), FileStorageKt.createPicFileName())
        imageCapture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    lifecycleScope.launch {
                        // fixOrientation runs on the IO dispatcher and finishes before the path is
                        // handed on.
                        withContext(Dispatchers.IO) { ImageUtils.fixOrientation(file.absolutePath) }
                        usePictures(listOf(SelectedImage(file.absolutePath, false, SelectedImage.ORIGIN_CAMERA)))
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    Logger.e(TAG, "take photo failed", exception)
                }
            })
    }

    private fun openGallery() {
        val type = RecognitionStore.currentType
        // Only text and Word recognition take several pages.
        val multiPage = type == RecognitionType.TEXT_RECOGNITION || type == RecognitionType.PIC_2_WORD_RECOGNITION
        // Up to nine pictures for a new multi-page selection, and one when replacing a page or for
        // any other type.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(if (multiPage && replaceIndex < 0) MAX_PAGES else 1)
            .isDisplayCamera(false)
            .setImageEngine(GlideImageEngine.getInstance())
            .forResult(galleryLauncher)
    }

    /** Later steps work on copies in the scan cache; the album's files are never changed. */
    private fun copyAndUse(paths: List<String>) {
        lifecycleScope.launch {
            val copies = withContext(Dispatchers.IO) {
                // Paths that are not existing files are dropped before copying. The index prefix
                // (0_, 1_ and so on) keeps the copies of one pick apart, because copyTo throws if
                // the target already exists.
                paths.map { File(it) }.filter { it.isFile }.mapIndexed { i, it ->
                    val copy = File(FileStorageKt.getScanPhotosCacheDir(), "${i}_${FileStorageKt.createPicFileName(it.extension)}")
                    it.copyTo(copy)
                    SelectedImage(copy.absolutePath, false)
                }
            }
            // Empty when every picked path was missing. Then nothing is stored and the page stays
            // open.
            if (copies.isEmpty()) {
                ToastUtil.show(getString(R.string.file_not_exist))
            } else {
                usePictures(copies)
            }
        }
    }

    /**
     * Example: with three pages and replaceIndex 2, only page 2 becomes the new picture and the
     * crop page underneath shows it on return. With replaceIndex -1, or any index outside the
     * pages, the pictures replace the whole selection and a new crop page opens.
     */
    private fun usePictures(images: List<SelectedImage>) {
        val pages = RecognitionStore.selectedImages
        if (replaceIndex in pages.indices) {
            // Only the first picture is used, which matches the single pick allowed when
            // replacing.
            RecognitionStore.selectedImages = pages.toMutableList().also { it[replaceIndex] = images.first() }
            finish()
        } else {
            RecognitionStore.selectedImages = images
            startActivity(CropActivity.createIntent(this))
        }
    }
}
