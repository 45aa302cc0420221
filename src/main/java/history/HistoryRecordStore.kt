/*
 * Every save and delete runs inside HistoryDatabase.write as one transaction, after which open
 * history flows query again. A save upserts the parent row by its key, deletes the old child rows
 * under the kept id and inserts the new ones, so the children match the last save. Deletes remove
 * the children first, then the parent. getPaths lists a document's files for the caller.
 */
package history

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.runtime.FileStorageKt
import java.io.File

/**
 * Saves and deletes image recognitions and Word/Excel documents. A second save of the same
 * recognition (same log id) or document (same name and extension) updates it in place.
 */
object HistoryRecordStore {

    /** The files a saved document owns, as file uris: the document itself, then its pictures. */
    fun getPaths(doc: DocItem): List<String> {
        // Any extension other than DocDao.WORD is taken as Excel.
        val dir = if (doc.extension == DocDao.WORD) FileStorageKt.getWordDir() else FileStorageKt.getExcelDir()
        // The document's own file comes first; for example, name "Report" and extension ".docx"
        // give a file uri ending in "/Report.docx".
        val paths = mutableListOf(Uri.fromFile(File(dir, doc.name + doc.extension)).toString())
        // Reads once on the calling thread, not through observe. The picture uris are the JSON
        // list that saveDocument stored, and a missing row leaves just the document's path.
        HistoryDatabase.getInstance().readableDatabase.rawQuery(
            "SELECT image_uris FROM document WHERE id = ?",
            arrayOf(doc.id.toString())
        ).use { cursor ->
            if (cursor.moveToFirst()) paths.addAll(DocDao.stringsOf(cursor.getString(0)))
        }
        return paths
    }

    /** Removes the recognition and its candidates; the photo file is the caller's. */
    fun deleteImage(item: ImageItem) {
        HistoryDatabase.getInstance().write { db ->
            val args = arrayOf(item.id.toString())
            db.delete("recognition_item", "recognition_id = ?", args)
            db.delete("recognition", "id = ?", args)
        }
    }

    /** Removes the document record and its cells; the files are the caller's. */
    fun deleteDoc(doc: DocItem) {
        HistoryDatabase.getInstance().write { db ->
            val args = arrayOf(doc.id.toString())
            db.delete("excel_cell", "document_id = ?", args)
            db.delete("document", "id = ?", args)
        }
    }

    /** Saves a recognition: the list row from [item], the candidates from [record]. */
    fun saveRecord(item: ImageItem, record: ScanRecord) {
        HistoryDatabase.getInstance().write { db ->
            val id = db.upsert("recognition", "log_id = ?", arrayOf(item.logId.toString()), ContentValues().apply {
                put("log_id", item.logId)
                put("image_uri", item.uri)
                put("type", item.type)
                put("category", item.category)
                put("score", item.score)
                put("time", item.time)
            })
            // upsert keeps the row id across saves, so without this delete the old candidates
            // would stay beside the new ones.
            db.delete("recognition_item", "recognition_id = ?", arrayOf(id.toString()))
            record.items.forEach {
                db.insertOrThrow("recognition_item", null, ContentValues().apply {
                    put("recognition_id", id)
                    put("name", it.name)
                    put("category", it.category)
                    put("score", it.score)
                    put("image_url", it.imageUrl)
                    put("baike_url", it.baikeUrl)
                    put("description", it.description)
                })
            }
        }
    }

    /**
     * A Word row keeps its texts and stores 0 rows and 0 columns.
     */
    fun saveWord(item: DocItem, record: WordRecord) {
        HistoryDatabase.getInstance().write { db ->
            saveDocument(db, item, record.imageUris, record.texts, 0, 0)
        }
    }

    /**
     * An Excel row stores an empty texts list; the cells are inserted after saveDocument has
     * dropped the old ones.
     */
    fun saveExcel(item: DocItem, record: ExcelRecord) {
        HistoryDatabase.getInstance().write { db ->
            val id = saveDocument(db, item, record.imageUris, emptyList(), record.rowCount, record.columnCount)
            record.cells.forEach {
                db.insertOrThrow("excel_cell", null, ContentValues().apply {
                    put("document_id", id)
                    put("row_index", it.row)
                    put("column_index", it.column)
                    put("text", it.text)
                })
            }
        }
    }

    /** Writes the document row for [item]'s name and extension and drops its old cells. */
    private fun saveDocument(
        db: SQLiteDatabase,
        item: DocItem,
        imageUris: List<String>,
        texts: List<String>,
        rowCount: Int,
        columnCount: Int
    ): Long {
        // item.id is not read; the row is found by name and extension. So "Report.docx" and
        // "Report.xlsx" are two rows, while a second "Report.docx" overwrites the first.
        val id = db.upsert("document", "name = ? AND extension = ?", arrayOf(item.name, item.extension), ContentValues().apply {
            put("name", item.name)
            put("extension", item.extension)
            put("time", item.time)
            // Both lists are stored as JSON text through DocDao.jsonOf; getPaths reads image_uris
            // back with DocDao.stringsOf.
            put("image_uris", DocDao.jsonOf(imageUris))
            put("texts", DocDao.jsonOf(texts))
            put("row_count", rowCount)
            put("column_count", columnCount)
        })
        db.delete("excel_cell", "document_id = ?", arrayOf(id.toString()))
        return id
    }
}
