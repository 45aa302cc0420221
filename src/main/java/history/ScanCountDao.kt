/*
 * Reads scan_count and its scan_count_point rows: a flow of the whole list, and two one-time
 * lookups by log id. The flow goes through HistoryDatabase.observe and queries again after each
 * write. The lookups run once on the calling thread.
 */
package history

import android.database.Cursor
import kotlinx.coroutines.flow.Flow

/** Reads saved scan counts: the list, newest first, and one count by its Baidu log id. */
class ScanCountDao internal constructor(private val database: HistoryDatabase) {

    fun observeAll(): Flow<List<ScItem>> = database.observe {
        // Rows with the same time fall back to id, so the newest insert comes first.
        database.readableDatabase.rawQuery("$SELECT_ITEM ORDER BY time DESC, id DESC", null).use { cursor ->
            val items = mutableListOf<ScItem>()
            while (cursor.moveToNext()) {
                items.add(itemOf(cursor))
            }
            items
        }
    }

    /**
     * Returns the first matching row or null; it is not a flow, so it does not follow later saves.
     */
    fun findItemByLogId(logId: Long): ScItem? =
        database.readableDatabase.rawQuery("$SELECT_ITEM WHERE log_id = ?", arrayOf(logId.toString()))
            .use { cursor -> if (cursor.moveToFirst()) itemOf(cursor) else null }

    /** The count saved under [logId] with its points in the order they were saved. */
    fun findRecordByLogId(logId: Long): ScRecord? {
        val db = database.readableDatabase
        return db.rawQuery(
            "SELECT id, log_id, path, type FROM scan_count WHERE log_id = ?",
            arrayOf(logId.toString())
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            // This id links the points; it is read as an Int, like ScRecord's id.
            val id = cursor.getInt(0)
            val points = mutableListOf<ScRecordItem>()
            // ORDER BY id gives the points in the order saveRecord inserted them.
            db.rawQuery(
                "SELECT id, x, y, is_user_added FROM scan_count_point WHERE scan_count_id = ? ORDER BY id",
                arrayOf(id.toString())
            ).use { pointCursor ->
                while (pointCursor.moveToNext()) {
                    // is_user_added is stored as an integer, and any value but 0 reads as true.
                    points.add(
                        ScRecordItem(
                            pointCursor.getInt(0), pointCursor.getFloat(1), pointCursor.getFloat(2),
                            pointCursor.getInt(3) != 0
                        )
                    )
                }
            }
            ScRecord(id, cursor.getLong(1), cursor.getString(2), cursor.getString(3), points)
        }
    }

    private companion object {
        /**
         * Its column order matches the indexes itemOf reads, 0 to 6.
         */
        const val SELECT_ITEM = "SELECT id, log_id, path, type, sub_type, count, time FROM scan_count"

        fun itemOf(cursor: Cursor) = ScItem(
            cursor.getInt(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
            cursor.getString(4), cursor.getInt(5), cursor.getLong(6)
        )
    }
}
