/*
 * Scans QR codes from the back camera or from a gallery picture, and switches this same activity
 * to a result layout once a code is found. startCamera binds an analysis use case whose frames are
 * decoded on a single background thread. The gallery path decodes the chosen picture on the IO
 * dispatcher. Both paths end in the two private decodeQrCode overloads, which run the ZXing QR
 * reader and wrap the text as BarcodeData. showResult unbinds the camera before swapping layouts,
 * and the torch can only be toggled once the camera is bound.
 */
package com.talrobex.scan.business.camera.qrscan

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import barcode.BarcodeData
import barcode.result.BarcodeResultWrapper
import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.scan.app.R
import com.talrobex.scan.view.CommonNaviBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import toast.ToastUtil
import java.util.concurrent.Executors

/**
 * QR code scan: camera frames (CameraX image analysis) or a picture picked from the gallery are
 * decoded for a QR code, and its text is shown on the result view with a copy button.
 * IdentifyFragment opens it once the camera permission is granted.
 */
class QrCodeScanActivity : AppCompatActivity() {
    private val logTag = "QrCodeScanActivity"
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var torchOn = false
    /**
     * A single thread, so frames are decoded one at a time and never on the main thread; it is
     * shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * Registered while the activity is constructed; a null uri means the picker was closed without
     * a choice.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scanImage(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_scan)
        ActivityCompat.requireViewById<CommonNaviBar>(this, R.id.title_bar).setClickListener { _, _ -> finish() }
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_flash).setOnClickListener { toggleTorch(it as TextView) }
        ActivityCompat.requireViewById<View>(this, R.id.tv_album).setOnClickListener { galleryLauncher.launch("image/*") }
        startCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        analysisExecutor.shutdown()
    }

    private fun startCamera() {
        // Without a camera (or CameraX set up) the error is logged and the gallery still works.
        try {
            val future = ProcessCameraProvider.getInstance(this)
            // The listener runs on the main executor because binding use cases to the lifecycle
            // must happen on the main thread.
            future.addListener({
                try {
                    val provider = future.get()
                    val analysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
                    analysis.setAnalyzer(analysisExecutor) { analyzeFrame(it) }
                    // Clears any earlier binding so binding again does not fail on use cases
                    // already bound.
                    provider.unbindAll()
                    camera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, analysis)
                    cameraProvider = provider
                } catch (e: Exception) {
                    Logger.e(logTag, "Camera binding failed", e)
                }
            }, ContextCompat.getMainExecutor(this))
        } catch (e: Exception) {
            Logger.e(logTag, "Camera unavailable", e)
        }
    }

    private fun analyzeFrame(image: ImageProxy) {
        // use closes the frame when decoding ends; the analyzer receives no further frames until
        // the current one is closed.
        val code = image.use {
            // The first plane of a YUV frame is its luminance.
            val plane = it.planes[0]
            val bytes = ByteArray(plane.buffer.remaining()).also { b -> plane.buffer.get(b) }
            // Rows may be padded, so rowStride is given as the data width and the crop keeps only
            // the visible width: a 640-pixel-wide frame with a 704-byte stride has 704 bytes per
            // row, of which 640 are read.
            decodeQrCode(PlanarYUVLuminanceSource(bytes, plane.rowStride, it.height, 0, 0, it.width, it.height, false))
        }
        // Decoding runs on the analysis thread, but views may only be changed on the main thread.
        if (code != null) runOnUiThread { showResult(code) }
    }

    private fun toggleTorch(view: TextView) {
        // Before the camera is bound there is nothing to switch, so the torch state and the label
        // stay as they are.
        val camera = camera ?: return
        torchOn = !torchOn
        camera.cameraControl.enableTorch(torchOn)
        view.setText(if (torchOn) R.string.qr_scan_close_flash_light else R.string.qr_scan_open_flash_light)
    }

    private fun scanImage(uri: Uri) {
        lifecycleScope.launch {
            val code = withContext(Dispatchers.IO) {
                // A null stream or a picture that does not decode gives null, which leads to the
                // no-code toast.
                contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let { decodeQrCode(it) }
            }
            if (code == null) {
                ToastUtil.show(getString(R.string.qr_scan_no_code))
            } else {
                showResult(code)
            }
        }
    }

    private fun showResult(code: BarcodeData) {
        // Stops the camera use cases, so frames stop arriving once the result layout is up.
        cameraProvider?.unbindAll()
        // Replaces the whole layout, so the scan views and their listeners are gone and the title
        // bar's back action has to be set again on the new one.
        setContentView(R.layout.activity_qr_code_scan_result)
        val text = code.rawValue.orEmpty()
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_result).text = text.ifEmpty { getString(R.string.qr_scan_no_result) }
        ActivityCompat.requireViewById<CommonNaviBar>(this, R.id.title_bar).setClickListener { _, _ -> finish() }
        ActivityCompat.requireViewById<View>(this, R.id.tv_copy).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("result", text))
            ToastUtil.show(getString(R.string.qr_scan_copy_suc))
        }
    }
}

private fun decodeQrCode(bitmap: Bitmap): BarcodeData? {
    // One int per pixel: a 1080 × 1920 picture needs 2,073,600 ints, about 8 MB.
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return decodeQrCode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
}

/** ZXing decodes; the result is handed on as an ML Kit barcode parcel, or null without a QR code. */
private fun decodeQrCode(source: LuminanceSource): BarcodeData? {
    val result = try {
        // TRY_HARDER spends more time per image for a better chance of finding a code; no code, or
        // one that cannot be read, throws a ReaderException that becomes null.
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true))
    } catch (e: ReaderException) {
        return null
    }
    // The QR format constant and the decoded text are the only fields set on the parcel.
    val parcel = zzu()
    parcel.zza = Barcode.FORMAT_QR_CODE
    parcel.zzb = result.text
    return BarcodeResultWrapper(parcel)
}
