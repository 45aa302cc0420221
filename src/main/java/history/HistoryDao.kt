/*
 * Turns one recognition row and its recognition_item rows into a ScanRecord, as a flow that
 * queries again after each write through HistoryDatabase.
 */
package history

import kotlinx.coroutines.flow.Flow

/** Reads saved image recognitions with their candidates. */
class HistoryDao internal constructor(private val database: HistoryDatabase) {

    /** The recognition saved under the Baidu [logId], or null once there is none. */
    fun getRecordByLogId(logId: Long): Flow<ScanRecord?> = database.observe {
        val db = database.readableDatabase
        db.rawQuery(
            "SELECT id, image_uri, type, log_id FROM recognition WHERE log_id = ?",
            arrayOf(logId.toString())
        ).use { cursor ->
            if (!cursor.moveToFirst()) return@observe null
            // The row id links the candidates; only the first row with this log id is read.
            val id = cursor.getLong(0)
            val items = mutableListOf<ScanRecordItem>()
            // ORDER BY id returns the candidates in the order saveRecord inserted them.
            db.rawQuery(
                "SELECT id, name, category, score, image_url, baike_url, description " +
                    "FROM recognition_item WHERE recognition_id = ? ORDER BY id",
                arrayOf(id.toString())
            ).use { itemCursor ->
                while (itemCursor.moveToNext()) {
                    items.add(
                        ScanRecordItem(
                            itemCursor.getLong(0), itemCursor.getString(1), itemCursor.getString(2),
                            itemCursor.getDouble(3), itemCursor.getString(4), itemCursor.getString(5),
                            itemCursor.getString(6)
                        )
                    )
                }
            }
            // Columns 1 to 3 of the outer cursor are image_uri, type and log_id, in the order of
            // its SELECT.
            ScanRecord(id, cursor.getString(1), cursor.getString(2), cursor.getLong(3), items)
        }
    }
}
