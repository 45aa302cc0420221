/*
 * Maps every recognition row to an ImageItem, in a flow from HistoryDatabase.observe, so the list
 * queries again after each save or delete.
 */
package history

import kotlinx.coroutines.flow.Flow

/** Reads the image-recognition list, newest first. */
class ImageDao internal constructor(private val database: HistoryDatabase) {

    /**
     * Rows with the same time fall back to id, so the later insert comes first; an empty table
     * gives an empty list.
     */
    fun getAllFlow(): Flow<List<ImageItem>> = database.observe {
        database.readableDatabase.rawQuery(
            "SELECT id, image_uri, type, category, score, log_id, time FROM recognition " +
                "ORDER BY time DESC, id DESC",
            null
        ).use { cursor ->
            val items = mutableListOf<ImageItem>()
            while (cursor.moveToNext()) {
                items.add(
                    ImageItem(
                        cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getDouble(4), cursor.getLong(5), cursor.getLong(6)
                    )
                )
            }
            items
        }
    }
}
