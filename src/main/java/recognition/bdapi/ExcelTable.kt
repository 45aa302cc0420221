/*
 * Holds a parsed table whose isValid rejects the -1 marker.
 */
package recognition.bdapi

/**
 * A recognized table as a grid of cells in row-major order. The column count comes first, as the
 * table OCR reply is read column extent first; -1 for both counts means no table was found.
 */
data class ExcelTable(val columnCount: Int, val rowCount: Int, val cells: List<ExcelCell>) {
    val isValid: Boolean
        get() = columnCount > 0 && rowCount > 0
}

data class ExcelCell(val text: String, val row: Int, val column: Int)
