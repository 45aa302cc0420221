/*
 * Carries what HistoryRecordStore.saveExcel writes: the pictures and table size go into the
 * document row, and each cell becomes an excel_cell row.
 */
package history

/** The content of a saved Excel document: its copied pictures and the table's cells. */
data class ExcelRecord(
    val id: Long,
    val name: String,
    val imageUris: List<String>,
    val cells: List<ExcelRecordCell>,
    val rowCount: Int,
    val columnCount: Int
)

data class ExcelRecordCell(
    val id: Long,
    val row: Int,
    val column: Int,
    val text: String
)
