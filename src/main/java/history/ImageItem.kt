package history

/**
 * One saved image recognition as the history list shows it: the copied photo, the type's name,
 * the first candidate's category and score, and the Baidu log id its [ScanRecord] is found by.
 */
data class ImageItem(
    val id: Long,
    val uri: String,
    val type: String,
    val category: String,
    val score: Double,
    val logId: Long,
    val time: Long
)
