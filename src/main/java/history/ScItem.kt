package history

/**
 * One saved scan count as the history list shows it: the copied photo's uri ([path]), the count
 * type's name and the number of points. The same row read with its points is a [ScRecord].
 */
data class ScItem(
    val id: Int,
    val logId: Long,
    val path: String,
    val type: String,
    val subType: String,
    val count: Int,
    val time: Long
)
