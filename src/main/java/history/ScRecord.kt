package history

/** One saved scan count with its points, found by its Baidu [logId]. */
data class ScRecord(
    val id: Int,
    val logId: Long,
    val path: String,
    val type: String,
    val itemList: List<ScRecordItem>
)

/** One counted point on the photo; [isUserAdded] marks a point the user tapped in. */
data class ScRecordItem(
    val id: Int,
    val x: Float,
    val y: Float,
    val isUserAdded: Boolean
)
