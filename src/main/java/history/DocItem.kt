package history

/** One saved document as the history list shows it; [extension] is ".docx" or ".xlsx". */
data class DocItem(
    val id: Long,
    val extension: String,
    val time: Long,
    val name: String
)
