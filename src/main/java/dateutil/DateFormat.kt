package dateutil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats [time] (ms since the epoch) with [pattern] in the default time zone.
 */
fun formatDate(time: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
