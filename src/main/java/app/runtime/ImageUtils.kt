/*
 * Image helpers built on BitmapFactory, Bitmap.compress and MediaStore. compressImage samples and
 * scales a file into JPEG Base64. The gallery savers create a MediaStore row with newGalleryImage,
 * then write into its Uri, either by compressing a bitmap or by copying a file's bytes.
 * fixOrientation rewrites a photo in place.
 */
package app.runtime

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import androidx.exifinterface.media.ExifInterface
import appcontext.AppContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers: the upload encoding for the recognition APIs, cache files and gallery saves.
 * Gallery saves go through MediaStore.
 */
object ImageUtils {

    /**
     * Decodes the image at [path], scales it so that its longer side is at most [maxSize] pixels
     * and returns the JPEG bytes as Base64 without line breaks. An image that can't be decoded
     * gives an empty string.
     */
    @JvmStatic
    @JvmOverloads
    fun compressImage(path: String, maxSize: Int = 1024, recycle: Boolean = true): String {
        // Decoding bounds only reads the width and height without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return ""
        var sample = 1
        // The sample size doubles while halving again would keep the longer side at or above
        // maxSize. For 4000 px and 1024: 4000/2=2000 continues, 4000/4=1000 stops, so the sample
        // is 2 and the decode is 2000 px.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return ""
        val longer = maxOf(decoded.width, decoded.height)
        // Sampling works only in powers of two, so an exact scale finishes the job: the 2000 px
        // decode is scaled by 0.512 to 1024 px, and the other side in proportion, at least 1.
        val bitmap = if (longer > maxSize) {
            val scale = maxSize.toFloat() / longer
            Bitmap.createScaledBitmap(
                decoded, maxOf(1, (decoded.width * scale).toInt()), maxOf(1, (decoded.height * scale).toInt()), true
            )
        } else decoded
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        if (recycle) {
            // bitmap !== decoded covers the case where no scaling happened and both names refer to
            // one bitmap.
            if (bitmap !== decoded) bitmap.recycle()
            decoded.recycle()
        }
        // NO_WRAP leaves out line breaks, so the text stays on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** Writes [bitmap] to [uri] in [format]; false when the stream can't be opened or written. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap, uri: Uri, format: Bitmap.CompressFormat): Boolean =
        try {
            // use closes the stream even if compress throws; a null stream gives false, and so
            // does a failed compress.
            context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(format, 90, it) } ?: false
        } catch (e: Exception) {
            false
        }

    /** Saves [bitmap] as a new JPEG in the gallery under [title]. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap, title: String, description: String): Boolean =
        saveToGallery(context, bitmap, title, description)

    @JvmStatic
    fun saveToAlbum(context: Context, bitmap: Bitmap, name: String): Boolean =
        saveToGallery(context, bitmap, name, "")

    @JvmStatic
    fun saveToGallery(context: Context, bitmap: Bitmap, title: String, description: String): Boolean {
        val uri = newGalleryImage(context, title, description) ?: return false
        return saveBitmap(context, bitmap, uri, Bitmap.CompressFormat.JPEG)
    }

    /** Copies the image file at [path] into the gallery. */
    @JvmStatic
    fun insertToGallery(path: String): Boolean {
        val file = File(path)
        // Only an existing regular file is copied; for scan_01.jpg the title is scan_01 and the
        // display name is scan_01.jpg.
        if (!file.isFile) return false
        val context = AppContext.get()
        val uri = newGalleryImage(context, file.nameWithoutExtension, "") ?: return false
        return try {
            context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun newGalleryImage(context: Context, title: String, description: String): Uri? {
        val values = ContentValues().apply {
            // A .jpg suffix is added unless the title already ends in one, so "receipt" and
            // "receipt.jpg" both give receipt.jpg; the check is case-sensitive.
            put(MediaStore.Images.Media.DISPLAY_NAME, if (title.endsWith(".jpg")) title else "$title.jpg")
            put(MediaStore.Images.Media.TITLE, title)
            put(MediaStore.Images.Media.DESCRIPTION, description)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // DATE_ADDED is in seconds, hence the division of the millisecond clock.
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        }
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /** Asks the media scanner to index the file at [path]. */
    @JvmStatic
    fun scanFile(path: String) {
        MediaScannerConnection.scanFile(AppContext.get(), arrayOf(path), null, null)
    }

    /** Draws [view] as it is laid out now into a new bitmap. */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        // Both sides are raised to at least 1 because createBitmap rejects 0, which a view that
        // has not been laid out reports.
        val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** PNG bytes of [bitmap]; with [needRecycle] the bitmap is recycled afterwards. */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        if (needRecycle) bitmap.recycle()
        return out.toByteArray()
    }

    @JvmStatic
    fun deleteImage(path: String): Boolean = File(path).delete()

    /** Turns the photo at [path] upright according to its EXIF orientation and rewrites it. */
    @JvmStatic
    fun fixOrientation(path: String) {
        if (!File(path).isFile) return
        val degrees = ExifInterface(path).rotationDegrees
        // An upright photo is not re-encoded.
        if (degrees == 0) return
        val source = BitmapFactory.decodeFile(path) ?: return
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // For 90 and 270 degrees the sides swap. Bitmap.compress writes no EXIF, so the rewritten
        // JPEG carries no orientation tag and is not turned again later.
        val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        FileOutputStream(path).use { rotated.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (rotated !== source) source.recycle()
        rotated.recycle()
    }
}
