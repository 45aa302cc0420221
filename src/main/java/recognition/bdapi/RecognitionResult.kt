package recognition.bdapi

import recognition.RecognitionType

/**
 * The outcome of one recognition: its type and the reply's value (a bean, a text, a table or a list
 * of pages), null when it failed.
 */
data class RecognitionResult(val type: RecognitionType, val data: Any?)
