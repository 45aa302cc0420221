package menu

import recognition.RecognitionType

/**
 * One entry of the identify grid. [spanType] 1 fills a row, 2 and 3 take half a row, 4 is the feed
 * ad row.
 */
data class MenuItem(
    val title: String,
    val iconRes: Int,
    val type: RecognitionType,
    val spanType: Int,
    val desc: String = "",
    val bgRes: Int
)
