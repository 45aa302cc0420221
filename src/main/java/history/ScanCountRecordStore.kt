/*
 * Writes scan counts inside HistoryDatabase.write, one transaction each. saveRecord upserts the
 * scan_count row by log id and replaces all its points; deleteRecord removes the points, then the
 * row. Open ScanCountDao flows query again after each write.
 */
package history

import android.content.ContentValues

/**
 * Saves and deletes scan counts. A second save of the same count (same log id) updates it in
 * place; every point keeps its x, y and whether the user added it.
 */
object ScanCountRecordStore {

    /** Saves the list row from [item] and replaces the points with [record]'s. */
    fun saveRecord(item: ScItem, record: ScRecord) {
        // Only item's fields go into the row; from record, only the points are read.
        HistoryDatabase.getInstance().write { db ->
            val id = db.upsert("scan_count", "log_id = ?", arrayOf(item.logId.toString()), ContentValues().apply {
                put("log_id", item.logId)
                put("path", item.path)
                put("type", item.type)
                put("sub_type", item.subType)
                put("count", item.count)
                put("time", item.time)
            })
            // upsert keeps the id, so the old points are deleted before the new ones go in.
            db.delete("scan_count_point", "scan_count_id = ?", arrayOf(id.toString()))
            record.itemList.forEach {
                db.insertOrThrow("scan_count_point", null, ContentValues().apply {
                    put("scan_count_id", id)
                    put("x", it.x)
                    put("y", it.y)
                    // The boolean is stored as 1 or 0, which findRecordByLogId reads back with !=
                    // 0.
                    put("is_user_added", it.isUserAdded)
                })
            }
        }
    }

    /** Removes the count and its points; the photo file is the caller's. */
    fun deleteRecord(id: Int) {
        HistoryDatabase.getInstance().write { db ->
            val args = arrayOf(id.toString())
            db.delete("scan_count_point", "scan_count_id = ?", args)
            db.delete("scan_count", "id = ?", args)
        }
    }
}
