/*
 * Builds one display row from each kind of recognition result or from a saved candidate. Missing
 * encyclopedia info becomes empty image and link strings, while name and description stay
 * nullable.
 */
package model

import com.talrobex.scan.business.bdapi.data.BdClassifyItem
import com.talrobex.scan.business.bdapi.data.BdDishItem
import com.talrobex.scan.business.bdapi.data.BdGeneralItem
import history.ScanRecordItem

/**
 * One candidate of an object recognition as the result page lists it: what it is, its category
 * (the general classifier's root, a car's colour), the confidence and the encyclopedia entry.
 */
data class RecognitionItem(
    val name: String?,
    val category: String,
    val score: Double,
    val imageUrl: String,
    val baikeUrl: String,
    val description: String?
) {
    @JvmOverloads
    constructor(item: BdClassifyItem, category: String? = null) : this(
        item.name, category ?: "", item.score,
        item.baikeInfo?.imageUrl ?: "", item.baikeInfo?.baikeUrl ?: "", item.baikeInfo?.description
    )

    /**
     * Dish results carry no category here, and probability is used as the score.
     */
    constructor(item: BdDishItem) : this(
        item.name, "", item.probability,
        item.baikeInfo?.imageUrl ?: "", item.baikeInfo?.baikeUrl ?: "", item.baikeInfo?.description
    )

    /**
     * keyword becomes the name, and a missing root becomes an empty category.
     */
    constructor(item: BdGeneralItem) : this(
        item.keyword, item.root ?: "", item.score,
        item.baikeInfo?.imageUrl ?: "", item.baikeInfo?.baikeUrl ?: "", item.baikeInfo?.description
    )

    /** A candidate read back from a saved recognition. */
    constructor(item: ScanRecordItem) : this(
        item.name, item.category, item.score, item.imageUrl, item.baikeUrl, item.description
    )
}
