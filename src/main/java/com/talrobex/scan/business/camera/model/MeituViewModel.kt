/*
 * Runs one image effect per call. The photo at the path is compressed and sent through the request
 * function chosen by the public entry point. The answer then becomes either a bitmap or an error
 * message. The three entry points differ only in recognition type and request, and each launches
 * on viewModelScope with the IO dispatcher. The file-level helpers resultImage and errorCode read
 * success and failure answers by their result class and are also used by the ID photo code.
 */
package com.talrobex.scan.business.camera.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.runtime.ImageUtils
import com.talrobex.scan.business.bytedanceapi.data.ArtResultBean
import com.talrobex.scan.business.bytedanceapi.data.CartoonResultBean
import com.talrobex.scan.business.bytedanceapi.data.IdPhotoResultBean
import com.talrobex.scan.business.bytedanceapi.data.PicRepairResultBean
import com.talrobex.scan.business.bytedanceapi.data.ResponseMetaData
import idphoto.api.ApiResult
import idphoto.api.ByteDanceApiHelper
import idphoto.api.IdentifyResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import recognition.RecognitionType

/**
 * One AI Meitu effect on the photo at a path: the photo is sent to the visual API and the image it
 * answers with becomes [resultBitmap]; a failure gives [identifyResult] with the message to show.
 */
class MeituViewModel : ViewModel() {

    /**
     * Only successes post here and only failures post to failure, so a page has to observe both.
     */
    private val result = MutableLiveData<Bitmap>()
    val resultBitmap: LiveData<Bitmap> = result

    private val failure = MutableLiveData<IdentifyResult?>()
    val identifyResult: LiveData<IdentifyResult?> = failure

    private val api = ByteDanceApiHelper.instance

    fun processCartoon(path: String) = process(RecognitionType.CARTOON_CAMERA, path, api::requestCartoon)

    fun processArt(path: String) = process(RecognitionType.ART_CAMERA, path, api::requestPaintingStyle)

    fun processOld(path: String) = process(RecognitionType.OLD_CAMERA, path, api::requestPhotoRestore)

    /**
     * request runs on the IO thread and receives the compressed form of the image at path.
     */
    private fun process(type: RecognitionType, path: String, request: (String) -> ApiResult) {
        viewModelScope.launch(Dispatchers.IO) {
            val answer = request(ImageUtils.compressImage(path))
            val bitmap = resultImage(answer)
            if (bitmap != null) {
                result.postValue(bitmap)
            } else {
                failure.postValue(IdentifyResult(type, api.mapErrorMessage(errorCode(answer))))
            }
        }
    }
}

/** The image a successful answer carries, decoded; null for a failure or an image that does not decode. */
internal fun resultImage(answer: ApiResult): Bitmap? {
    // A Failure answer, or a Success whose result is none of these classes, becomes null and
    // returns null; the art answer carries a list and only its first image is used.
    val base64 = when (val bean = (answer as? ApiResult.Success)?.result) {
        is CartoonResultBean -> bean.data?.image
        is PicRepairResultBean -> bean.data?.image
        is IdPhotoResultBean -> bean.data?.image
        is ArtResultBean -> bean.data?.binaryDataBase64?.firstOrNull()
        else -> null
    } ?: return null
    // Malformed Base64 makes decode throw IllegalArgumentException, which is treated like a
    // missing image.
    val bytes = try {
        Base64.decode(base64, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        return null
    }
    // decodeByteArray returns null for bytes that are not a decodable image, so the caller sees
    // that as a failure.
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/** The service's error code in a failed answer; null when it carries none. */
internal fun errorCode(answer: ApiResult): Int? = when (val payload = (answer as? ApiResult.Failure)?.payload) {
    is CartoonResultBean -> payload.errorCode
    is PicRepairResultBean -> payload.errorCode
    is IdPhotoResultBean -> payload.errorCode
    is ArtResultBean -> payload.errorCode
    is ResponseMetaData -> payload.responseError?.error?.codeN
    else -> null
}
