/*
 * A value type for one picture in the selection lists. Equality compares path, isHeader and
 * origin, and copySelectedImage returns an equal new instance.
 */
package recognition

import java.io.File

/**
 * A picture taken with the camera or picked from the album, by the file [path] the app works on.
 * [origin] says where it came from: [ORIGIN_CAMERA] for a capture, [ORIGIN_ALBUM] (the default) for
 * a copy of an album picture.
 */
data class SelectedImage(
    val path: String,
    val isHeader: Boolean,
    val origin: Int = ORIGIN_ALBUM
) {

    /**
     * Only ORIGIN_ALBUM counts; ORIGIN_CAMERA or any other value gives false.
     */
    val isFromAlbum: Boolean
        get() = origin == ORIGIN_ALBUM

    /** True while the file at [path] exists. */
    val isValid: Boolean
        get() = File(path).isFile

    companion object {
        const val ORIGIN_CAMERA = 0
        const val ORIGIN_ALBUM = 1
    }
}

/** A copy of [image], so that later changes to the original's list leave it alone. */
fun copySelectedImage(image: SelectedImage): SelectedImage = image.copy()
