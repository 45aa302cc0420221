/*
 * Holds the state of one picture flow for the life of the process, read in turn by the flow's
 * screens. setRecognitionType and selectedSize pick the flow, and addImage sets the picture and
 * clears any crop. saveCropped posts the crop through LiveData that screens observe, and cropInfo
 * reads it back. Nothing is persisted, so the state ends with the process.
 */
package recognition

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import appcontext.AppContext
import com.talrobex.scan.`R$string`
import java.io.File

/**
 * The picture of the ID-photo and AI Meitu flows, shared by their screens: which flow runs, the
 * chosen ID-photo size, the picture taken or picked, and the ID photo cropped from it. Each flow
 * works on one picture, so adding a picture replaces the one before.
 */
object ImageSelectionStore {

    /**
     * Stays as set until setRecognitionType changes it; addImage leaves it alone.
     */
    private var type = RecognitionType.NONE

    /** The chosen ID-photo size: 0 one inch, 1 two inch. */
    var selectedSize = 0

    /**
     * Being lateinit, getSelectedImage and imageUri throw UninitializedPropertyAccessException
     * until addImage has run once.
     */
    private lateinit var selectedImage: SelectedImage

    private val cropped = MutableLiveData<Bitmap?>()

    /** What the picker and the title bars of the flow use. Each flow takes one picture. */
    data class SelectConfig(val maxSelectNum: Int, val title: String)

    /** The last crop: [photoId] is the cropped ID photo. */
    data class CropInfo(val photoId: Bitmap)

    /** The flow that runs: ID_CAMERA, CARTOON_CAMERA, ART_CAMERA or OLD_CAMERA. */
    fun getRecognitionType(): RecognitionType = type

    fun setRecognitionType(type: RecognitionType) {
        this.type = type
    }

    /** Makes [image] the flow's picture; an earlier crop no longer applies. */
    fun addImage(image: SelectedImage) {
        selectedImage = image
        // postValue applies the value later on the main thread, so a read of cropped.value in the
        // same main-thread turn still sees the old crop; of two pending posts the later one wins.
        cropped.postValue(null)
    }

    fun getSelectedImage(): SelectedImage = selectedImage

    /** The picture as a file Uri. */
    fun imageUri(): Uri = Uri.fromFile(File(selectedImage.path))

    /** The title is the chosen size's for an ID photo, else the flow's. */
    fun currentConfig(): SelectConfig {
        val title = if (type == RecognitionType.ID_CAMERA) {
            // Worked case: ID_CAMERA with selectedSize 0 gives one_inch_title, and any other size,
            // 1 included, gives two_inch_title.
            AppContext.get().getString(if (selectedSize == 0) `R$string`.one_inch_title else `R$string`.two_inch_title)
        } else {
            type.title
        }
        return SelectConfig(1, title)
    }

    /** The cropped ID photo; null until a crop of the current picture is saved. */
    fun croppedImage(): LiveData<Bitmap?> = cropped

    fun saveCropped(bitmap: Bitmap) {
        cropped.postValue(bitmap)
    }

    /**
     * Call only once a crop has reached cropped.value; with none (after addImage, or before a
     * posted save applies) the !! throws NullPointerException.
     */
    fun cropInfo(): CropInfo = CropInfo(cropped.value!!)
}
