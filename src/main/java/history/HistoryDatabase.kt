/*
 * Keeps every history table in one SQLite file, opened through SQLiteOpenHelper by the single
 * instance that getInstance returns. Reads and writes meet at a StateFlow counter. Each DAO query
 * is mapped over it, and write raises it only when its transaction commits, so open flows query
 * again after each change. upsert is the find-then-update-or-insert step the stores run inside
 * write.
 */
package history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import appcontext.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The app's one history database (history.db): object recognitions, Word/Excel documents and
 * scan counts. Reads go through the DAOs; writes go through [HistoryRecordStore] and
 * [ScanCountRecordStore], which bump a change counter so every open flow queries again.
 */
class HistoryDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, NAME, null, VERSION) {

    /**
     * Starts at 0 and only rises. StateFlow gives each new collector the current value, so a flow
     * queries at once. It also conflates quick writes, so a slow query runs for the latest one.
     */
    private val changes = MutableStateFlow(0L)
    private val imageDao = ImageDao(this)
    private val historyDao = HistoryDao(this)
    private val docDao = DocDao(this)
    private val scanCountDao = ScanCountDao(this)

    /** The image-recognition list rows. */
    fun imageDao(): ImageDao = imageDao

    /** The saved image recognitions with their candidates. */
    fun historyDao(): HistoryDao = historyDao

    /** The saved Word and Excel documents. */
    fun docDao(): DocDao = docDao

    /** The saved scan counts with their points. */
    fun scanCountDao(): ScanCountDao = scanCountDao

    /**
     * Runs only when history.db does not exist yet, and creates the tables in list order.
     */
    override fun onCreate(db: SQLiteDatabase) {
        SCHEMA.forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Version 1 is the only schema so far.
    }

    /** A cold flow that runs [query] on IO now and again after every write. */
    internal fun <T> observe(query: () -> T): Flow<T> =
        changes.map { query() }.flowOn(Dispatchers.IO)

    /** Runs [block] in one transaction, then tells the open flows that the data changed. */
    internal fun <T> write(block: (SQLiteDatabase) -> T): T {
        val db = writableDatabase
        db.beginTransaction()
        // setTransactionSuccessful is reached only if block returns. If block throws,
        // endTransaction rolls back and the exception leaves write before the counter rises.
        val result = try {
            block(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
        // Raised after endTransaction, so the queries it triggers see committed rows.
        changes.update { it + 1 }
        return result
    }

    companion object {
        private const val NAME = "history.db"
        private const val VERSION = 1

        /** The tables; child rows point at their parent's id and are replaced with it. */
        private val SCHEMA = listOf(
            "CREATE TABLE recognition (id INTEGER PRIMARY KEY AUTOINCREMENT, log_id INTEGER NOT NULL, " +
                "image_uri TEXT NOT NULL, type TEXT NOT NULL, category TEXT NOT NULL, " +
                "score REAL NOT NULL, time INTEGER NOT NULL)",
            "CREATE TABLE recognition_item (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "recognition_id INTEGER NOT NULL, name TEXT NOT NULL, category TEXT NOT NULL, " +
                "score REAL NOT NULL, image_url TEXT NOT NULL, baike_url TEXT NOT NULL, " +
                "description TEXT NOT NULL)",
            "CREATE TABLE document (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                "extension TEXT NOT NULL, time INTEGER NOT NULL, image_uris TEXT NOT NULL, " +
                "texts TEXT NOT NULL, row_count INTEGER NOT NULL, column_count INTEGER NOT NULL)",
            "CREATE TABLE excel_cell (id INTEGER PRIMARY KEY AUTOINCREMENT, document_id INTEGER NOT NULL, " +
                "row_index INTEGER NOT NULL, column_index INTEGER NOT NULL, text TEXT NOT NULL)",
            "CREATE TABLE scan_count (id INTEGER PRIMARY KEY AUTOINCREMENT, log_id INTEGER NOT NULL, " +
                "path TEXT NOT NULL, type TEXT NOT NULL, sub_type TEXT NOT NULL, " +
                "count INTEGER NOT NULL, time INTEGER NOT NULL)",
            "CREATE TABLE scan_count_point (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "scan_count_id INTEGER NOT NULL, x REAL NOT NULL, y REAL NOT NULL, " +
                "is_user_added INTEGER NOT NULL)"
        )

        /**
         * The volatile read skips the lock once the instance exists; the second check inside
         * synchronized keeps two threads from each building one.
         */
        @Volatile
        private var instance: HistoryDatabase? = null

        @JvmStatic
        fun getInstance(): HistoryDatabase =
            instance ?: synchronized(this) {
                instance ?: HistoryDatabase(AppContext.get()).also { instance = it }
            }
    }
}

/** Updates the row of [table] that [where] finds, or inserts [values] as a new one; returns its id. */
internal fun SQLiteDatabase.upsert(
    table: String,
    where: String,
    args: Array<String>,
    values: ContentValues
): Long {
    // The tables have no UNIQUE constraint, so a key stays one row only because saves go through
    // this lookup inside write. If several rows match, only the first is updated.
    query(table, arrayOf("id"), where, args, null, null, null).use { cursor ->
        if (cursor.moveToFirst()) {
            val id = cursor.getLong(0)
            update(table, values, "id = ?", arrayOf(id.toString()))
            return id
        }
    }
    // Returns the new row id; a failed insert throws, which rolls back the surrounding write.
    return insertOrThrow(table, null, values)
}
