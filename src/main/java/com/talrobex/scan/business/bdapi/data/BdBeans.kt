/*
 * Gson models of the image-recognition REST replies: one result bean per endpoint (classifiers,
 * OCR, document, table, counting) plus the nested items they share. Every field has a default, so
 * Kotlin gives each class a no-argument constructor, and a key missing from a reply keeps its
 * default, such as an empty result list. The last two classes model a count menu rather than a
 * reply.
 */
package com.talrobex.scan.business.bdapi.data

import com.google.gson.annotations.SerializedName

// Replies of the Baidu AI REST API, parsed with Gson. A non-null errorCode marks a failed reply.

data class BdBaikeInfo(
    @SerializedName("baike_url") val baikeUrl: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("description") val description: String? = null
)

/** One candidate of the animal, plant, fruit/vegetable, dish and car classifiers. */
data class BdClassifyItem(
    @SerializedName("name") val name: String? = null,
    @SerializedName("score") val score: Double = 0.0,
    @SerializedName("baike_info") val baikeInfo: BdBaikeInfo? = null
)

/**
 * Reply of the animal and plant classifiers. A missing "result" leaves an empty list, so a failed
 * reply is told apart only by errorCode.
 */
data class BdAnimalPlantResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("result") val result: List<BdClassifyItem> = emptyList()
)

/**
 * Same shape as the animal and plant reply, kept as a separate type for the fruit and vegetable
 * endpoint.
 */
data class BdFruitVegResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("result") val result: List<BdClassifyItem> = emptyList()
)

/**
 * Dish candidates carry "probability" instead of "score", and the calorie comes as text.
 */
data class BdDishItem(
    @SerializedName("name") val name: String? = null,
    @SerializedName("probability") val probability: Double = 0.0,
    @SerializedName("calorie") val calorie: String? = null,
    @SerializedName("baike_info") val baikeInfo: BdBaikeInfo? = null
)

data class BdDishResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("result") val result: List<BdDishItem> = emptyList()
)

/**
 * The car reply adds the vehicle colour next to the model candidates.
 */
data class BdCarResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("color_result") val colorResult: String? = null,
    @SerializedName("result") val result: List<BdClassifyItem> = emptyList()
)

/** One candidate of the general ("all things") classifier: keyword and its category root. */
data class BdGeneralItem(
    @SerializedName("keyword") val keyword: String? = null,
    @SerializedName("root") val root: String? = null,
    @SerializedName("score") val score: Double = 0.0,
    @SerializedName("baike_info") val baikeInfo: BdBaikeInfo? = null
)

data class BdGeneralResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("result") val result: List<BdGeneralItem> = emptyList()
)

/**
 * One recognized text line. A missing key reads as an empty string.
 */
data class BdWords(@SerializedName("words") val words: String = "")

data class BdOCRResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("words_result") val wordsResult: List<BdWords> = emptyList()
)

data class BdDocWord(@SerializedName("word") val word: String = "")

/**
 * The JSON key "words" holds an object whose "word" is the text, so the text of a result is read
 * as results[i].word.word.
 */
data class BdDocResult(@SerializedName("words") val word: BdDocWord = BdDocWord())

data class BdDocResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("results") val results: List<BdDocResult> = emptyList()
)

/**
 * One table cell: its row and column span as start and end indices, and its text.
 */
data class BdExcelResultBodyBean(
    @SerializedName("row_start") val rowStart: Int = 0,
    @SerializedName("row_end") val rowEnd: Int = 0,
    @SerializedName("col_start") val colStart: Int = 0,
    @SerializedName("col_end") val colEnd: Int = 0,
    @SerializedName("words") val words: String? = null
)

/**
 * body stays null when the key is absent, unlike the list defaults elsewhere.
 */
data class BdExcelResultTableBean(@SerializedName("body") val body: List<BdExcelResultBodyBean>? = null)

/**
 * tableNum is the count the service reports. tableResult holds the tables themselves and may be
 * null.
 */
data class BdExcelResultBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("table_num") val tableNum: Int = 0,
    @SerializedName("tables_result") val tableResult: List<BdExcelResultTableBean>? = null
)

/**
 * Box of one counted object, given as left and top edges plus width and height.
 */
data class BdCountLocation(
    @SerializedName("left") val left: Int = 0,
    @SerializedName("top") val top: Int = 0,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0
)

data class BdCountItemBean(
    @SerializedName("name") val name: String = "",
    @SerializedName("score") val score: Double = 0.0,
    @SerializedName("location") val location: BdCountLocation = BdCountLocation()
)

/**
 * Reply of the counting endpoints, with one item (name, score and box) per object found.
 */
data class BdCountResultsBean(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("log_id") val logId: Long = 0,
    @SerializedName("results") val results: List<BdCountItemBean> = emptyList()
)

/** The count menu of the scan-count tab, from the app's remote config. */
data class CountMenuBean(@SerializedName("results") val results: List<CountMenuItemBean>? = null)

/** One count of the menu, named by its [recognition.RecognitionType] constant, e.g. "COUNT_STEEL_BAR". */
data class CountMenuItemBean(@SerializedName("type") val type: String? = null)
