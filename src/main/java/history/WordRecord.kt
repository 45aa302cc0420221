package history

/** The content of a saved Word document: its copied pictures and one text per picture. */
data class WordRecord(
    val id: Long,
    val name: String,
    val imageUris: List<String>,
    val texts: List<String>
)
