package history

/** One saved image recognition with all its candidates, found by its Baidu [logId]. */
data class ScanRecord(
    val id: Long,
    val imageUri: String,
    val type: String,
    val logId: Long,
    val items: List<ScanRecordItem>
)

/** One candidate of a saved recognition. */
data class ScanRecordItem(
    val id: Long,
    val name: String,
    val category: String,
    val score: Double,
    val imageUrl: String,
    val baikeUrl: String,
    val description: String
)
