/*
 * Reads the document table of HistoryDatabase with raw SQL and maps each row to a record type.
 * Word rows keep image URIs and texts as JSON arrays, which stringsOf decodes. Excel rows get
 * their cells from excel_cell, matched on document_id, in a second query. The all-documents list
 * is a flow built through the database's observe, while the find methods query once,
 * synchronously, on the calling thread.
 */
package history

import kotlinx.coroutines.flow.Flow
import org.json.JSONArray

/** Looks saved Word and Excel documents up by file name (without extension). */
class DocDao internal constructor(private val database: HistoryDatabase) {

    /** Every saved document, newest first. */
    fun getAllFlow(): Flow<List<DocItem>> = database.observe {
        // The second sort key means documents saved at the same time come out with the larger id
        // first.
        database.readableDatabase.rawQuery(
            "SELECT id, extension, time, name FROM document ORDER BY time DESC, id DESC", null
        ).use { cursor ->
            val docs = mutableListOf<DocItem>()
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT order: id, extension, time, name.
                docs.add(DocItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)))
            }
            docs
        }
    }

    /** The latest document saved under [name], of either kind. */
    fun findItem(name: String): DocItem? =
        database.readableDatabase.rawQuery(
            "SELECT id, extension, time, name FROM document WHERE name = ? ORDER BY time DESC LIMIT 1",
            arrayOf(name)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                // Only the first row is read; moveToFirst returns false when nothing matches,
                // which gives null.
                DocItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3))
            } else {
                null
            }
        }

    /**
     * Matches on both name and the .docx extension; when several rows match, only the first one
     * the query returns is used.
     */
    fun findWord(name: String): WordRecord? =
        database.readableDatabase.rawQuery(
            "SELECT id, name, image_uris, texts FROM document WHERE name = ? AND extension = ?",
            arrayOf(name, WORD)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                // image_uris and texts hold JSON arrays of strings, which stringsOf turns back
                // into lists.
                WordRecord(
                    cursor.getLong(0), cursor.getString(1),
                    stringsOf(cursor.getString(2)), stringsOf(cursor.getString(3))
                )
            } else {
                null
            }
        }

    /**
     * Reads the document row and then its cells, using one readable database handle for both.
     */
    fun findExcel(name: String): ExcelRecord? {
        val db = database.readableDatabase
        return db.rawQuery(
            "SELECT id, name, image_uris, row_count, column_count FROM document " +
                "WHERE name = ? AND extension = ?",
            arrayOf(name, EXCEL)
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            // The return null above exits findExcel from inside use, which still closes the cursor
            // because use is inline and closes in a finally block.
            val id = cursor.getLong(0)
            val cells = mutableListOf<ExcelRecordCell>()
            // The outer cursor stays open while the cells are read, so its remaining columns are
            // still readable when the record is built below.
            db.rawQuery(
                "SELECT id, row_index, column_index, text FROM excel_cell WHERE document_id = ? ORDER BY id",
                arrayOf(id.toString())
            ).use { cellCursor ->
                while (cellCursor.moveToNext()) {
                    // Cells are kept in id order, and each one keeps its own row and column index.
                    cells.add(
                        ExcelRecordCell(
                            cellCursor.getLong(0), cellCursor.getInt(1), cellCursor.getInt(2),
                            cellCursor.getString(3)
                        )
                    )
                }
            }
            // A document with no cells gets an empty list, not null; row_count and column_count
            // come from the document row, not from the cells.
            ExcelRecord(
                id, cursor.getString(1), stringsOf(cursor.getString(2)), cells,
                cursor.getInt(3), cursor.getInt(4)
            )
        }
    }

    /**
     * The extensions are the values the extension column holds for each kind; internal makes these
     * helpers visible across the module.
     */
    internal companion object {
        const val WORD = ".docx"
        const val EXCEL = ".xlsx"

        /** Lists of strings are stored as a JSON array. */
        fun jsonOf(strings: List<String>): String = JSONArray(strings).toString()

        /**
         * The inverse of jsonOf: jsonOf(listOf("a", "b")) gives ["a","b"], and stringsOf of that
         * text gives back a two-item list. Malformed text makes JSONArray throw JSONException.
         */
        fun stringsOf(json: String): List<String> {
            val array = JSONArray(json)
            return List(array.length()) { array.getString(it) }
        }
    }
}
