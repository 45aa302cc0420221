/*
 * Holds the ID photo generation state as a process-wide singleton, read by whichever page shows or
 * saves the photos. setPhoto cancels any earlier run, clears both LiveData values and starts a
 * coroutine on the IO dispatcher. That coroutine encodes the photo once and requests one colour
 * after another in COLORS order. getImage looks a finished photo up by size and colour in the
 * current list, and markSaved flips that photo's flag in place.
 */
package com.talrobex.scan.business.camera.model

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import idphoto.api.ByteDanceApiHelper
import idphoto.api.IdentifyResult
import idphoto.api.ImageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import recognition.RecognitionType
import java.io.ByteArrayOutputStream

/**
 * The ID photo being made: the cropped photo is sent to the ID photo API once per background
 * colour at the chosen size, and each answer joins [getImagesLiveData] as it arrives. The first
 * failure stops the rest and gives [getResultLiveData] the message to show.
 */
object IdPhotoObject {

    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField
    val instance: IdPhotoObject = this

    /** Colour indexes asked for: white first, the one the colour page shows until the user picks. */
    private val COLORS = intArrayOf(2, 0, 1, 3)

    /**
     * SupervisorJob keeps the scope usable after one launched job fails or is cancelled, so later
     * setPhoto calls can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    private val images = MutableLiveData<List<ImageData>>(emptyList())
    private val result = MutableLiveData<IdentifyResult?>()

    fun getImagesLiveData(): LiveData<List<ImageData>> = images

    fun getResultLiveData(): LiveData<IdentifyResult?> = result

    fun getImage(size: Int, color: Int): ImageData? =
        images.value?.firstOrNull { it.size == size && it.color == color }

    fun markSaved(size: Int, color: Int) {
        // Only the stored object changes; nothing is posted, so observers are not notified.
        getImage(size, color)?.saved = true
    }

    /** Starts making the ID photos of [photo] at [size]; the photos of an earlier call are dropped. */
    fun setPhoto(photo: Bitmap, size: Int) {
        // The setValue calls below require the main thread, so setPhoto must be called from it.
        job?.cancel()
        images.value = emptyList()
        result.value = null
        job = scope.launch {
            val out = ByteArrayOutputStream()
            // JPEG at quality 90; the Base64 text is produced without line breaks.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out)
            val encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
            val made = mutableListOf<ImageData>()
            for (color in COLORS) {
                val answer = ByteDanceApiHelper.instance.requestIdPhoto(encoded, color, size)
                // Cancellation is only checked here, after an answer returns, so an answer for a
                // photo replaced in the meantime is dropped instead of posted.
                if (!isActive) return@launch
                val bitmap = resultImage(answer)
                if (bitmap == null) {
                    val message = ByteDanceApiHelper.instance.mapErrorMessage(errorCode(answer))
                    result.postValue(IdentifyResult(RecognitionType.ID_CAMERA, message))
                    return@launch
                }
                made += ImageData(bitmap, size, color, false)
                // A fresh copy is posted each time, so observers never hold the list this loop
                // keeps adding to; after the third colour they receive three photos.
                images.postValue(made.toList())
            }
        }
    }
}
