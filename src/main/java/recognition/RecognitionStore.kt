/*
 * Keeps one recognition's state in memory across screens. recordClick sets the type, and the
 * pictures go into images, whose Uri view imageList screens observe. result and imageUris hold the
 * latest run's output. clear resets all of it except currentType for the next run.
 */
package recognition

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import recognition.bdapi.RecognitionResult
import java.io.File

/**
 * The recognition under way, shared by the identify and count screens: its type, the pictures taken
 * for it, the cropped pages it read and its result.
 */
object RecognitionStore {
    /** The function picked on the identify or count tab. */
    var currentType = RecognitionType.NONE

    /** The outcome of the latest recognition. */
    var result: RecognitionResult? = null

    /** The (cropped) pictures the latest recognition read, in page order. */
    var imageUris: List<Uri> = emptyList()

    private val images = MutableLiveData<List<SelectedImage>>(emptyList())

    /** The pictures taken or picked for the crop page. */
    var selectedImages: List<SelectedImage>
        get() = images.value ?: emptyList()
        set(value) {
            // This is LiveData setValue, which must run on the main thread or it throws
            // IllegalStateException.
            images.value = value
        }

    /**
     * The mapped LiveData follows images only while it has an active observer.
     */
    val imageList: LiveData<List<Uri>> = images.map { list -> list.map { Uri.fromFile(File(it.path)) } }

    val imageCount: Int
        get() = selectedImages.size

    /** The page that the next picture taken replaces, -1 for none. */
    var replaceIndex = -1
        private set

    fun recordClick(type: RecognitionType) {
        currentType = type
    }

    fun deleteImage(index: Int) {
        // An index outside the list removes nothing; the filtered list replaces the old one in a
        // single update.
        selectedImages = selectedImages.filterIndexed { i, _ -> i != index }
    }

    fun markReplaceIndex(index: Int) {
        replaceIndex = index
    }

    fun clear() {
        // currentType is deliberately left as it was.
        result = null
        imageUris = emptyList()
        selectedImages = emptyList()
        replaceIndex = -1
    }
}
