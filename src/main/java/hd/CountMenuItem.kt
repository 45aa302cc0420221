/*
 * Rows carry a view type from CountMenuAdapter plus display data; the secondary constructor builds
 * a feed-ad row whose other fields keep their defaults.
 */
package hd

import android.view.View
import com.talrobex.scan.business.home.fragment.CountMenuAdapter
import recognition.RecognitionType

/** One row of the scan-count menu: the title row, a count, or the feed ad. */
class CountMenuItem(
    val viewType: Int,
    val title: String = "",
    val subtitle: String = "",
    val iconRes: Int = 0,
    val backgroundRes: Int = 0,
    val recognitionType: RecognitionType = RecognitionType.NONE,
    var feedAdView: View? = null
) {
    /**
     * Only the feed-ad row gets a view here; feedAdView is var, so it can be replaced or cleared
     * later.
     */
    constructor(feedAdView: View) : this(CountMenuAdapter.TYPE_FEED_AD, feedAdView = feedAdView)
}
