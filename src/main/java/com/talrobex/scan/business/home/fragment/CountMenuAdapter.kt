/*
 * A RecyclerView adapter that renders a count menu made of title rows, icon items and an optional
 * feed ad row kept at index 0. Each position's item chooses its holder through its viewType, and
 * each holder fills its own layout. Row clicks are passed to onItemClicked. The first bind at each
 * position sends one analytics show event. addFeedAd and removeFeedAd change the shared items list
 * and then notify the matching position so the list refreshes.
 */
package com.talrobex.scan.business.home.fragment

import recognition.RecognitionType
import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrobex.scan.databinding.LayoutFeedAdItemBinding
import com.talrobex.scan.databinding.LayoutScanCountItemBinding
import com.talrobex.scan.databinding.LayoutScanCountItemTitleBinding
import hd.CountMenuItem
import analytics.AnalyticsTracker
class CountMenuAdapter(
    private val context: Context,
    private val items: MutableList<CountMenuItem>,
    private val onItemClicked: (CountMenuItem) -> Unit
) : RecyclerView.Adapter<CountMenuAdapter.BaseVH>() {
    /**
     * Records which adapter positions have already sent a show event; 8 is only the starting
     * capacity and the array grows as needed.
     */
    private val shownPositions = SparseBooleanArray(8)

    abstract class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: CountMenuItem)
    }

    class TitleVH(val binding: LayoutScanCountItemTitleBinding) : BaseVH(binding.root) {
        /**
         * A title row shows only its inflated layout and ignores the item data.
         */
        override fun bind(data: CountMenuItem) {

        }
    }

    class ItemVH(val binding: LayoutScanCountItemBinding) : BaseVH(binding.root) {
        /**
         * All four fields are set on every bind, so a recycled holder never keeps another item's
         * text or images.
         */
        override fun bind(data: CountMenuItem) {
            binding.tvTitle.text = data.title
            binding.tvSubtitle.text = data.subtitle
            binding.ivIcon.setImageResource(data.iconRes)
            binding.itemBackground.setBackgroundResource(data.backgroundRes)
        }
    }

    class ItemFeedAdVH(val binding: LayoutFeedAdItemBinding) : BaseVH(binding.root) {
        override fun bind(data: CountMenuItem) {
            // If the item has no ad view, the holder keeps whatever it showed before.
            data.feedAdView?.let {

                // 首先确保 adView 没有 parent，以防 addView 报错
                (it.parent as? ViewGroup)?.removeAllViews()
                // Clearing this root first means a rebound holder shows only one ad view.
                binding.root.removeAllViews()
                binding.root.addView(
                    it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )

            }

        }
    }


    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        holder.itemView.setOnClickListener {
            // Reads the position at click time rather than capturing position, so the click
            // follows items that moved after binding; a row being removed has no position.
            val data = items.getOrNull(holder.bindingAdapterPosition) ?: return@setOnClickListener
            onItemClicked(data)
        }
        holder.bind(items[position])
        // Marks are keyed by position, so each position reports once for as long as this adapter
        // lives, even when it is rebound after scrolling.
        if (!shownPositions.get(position)) {
            // 目标位置之前没有上报过，进行一次上报
            reportShow(items[position].recognitionType)
            shownPositions.put(position, true)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseVH {
        // Any view type other than the three constants falls back to an ad holder.
        return when (viewType) {
            TYPE_ITEM -> ItemVH(
                LayoutScanCountItemBinding.inflate(
                    LayoutInflater.from(context), parent, false
                )
            )

            TYPE_TITLE -> TitleVH(
                LayoutScanCountItemTitleBinding.inflate(
                    LayoutInflater.from(context), parent, false
                )
            )

            TYPE_FEED_AD -> ItemFeedAdVH(
                LayoutFeedAdItemBinding.inflate(
                    LayoutInflater.from(context), parent, false
                )
            )

            else -> ItemFeedAdVH(
                LayoutFeedAdItemBinding.inflate(
                    LayoutInflater.from(context), parent, false
                )
            )
        }
    }

    fun removeFeedAd() {
        // first() throws on an empty list, so the list needs at least one item; an ad is only ever
        // looked for at index 0.
        if (items.first().viewType == TYPE_FEED_AD) {
            items.removeFirst()
            notifyItemRemoved(0)
        }
    }

    fun reportShow(type: RecognitionType) {
        // Types not listed map to null and send nothing; for example, COUNT_BEANS tracks the
        // category "count" with the event "douzi_show".
        val event = when (type) {
            RecognitionType.COUNT_SQUARE_TUBE -> "fangguan_show"
            RecognitionType.COUNT_WHEEL_BUCKLE -> "lunkou_show"
            RecognitionType.COUNT_STEEL_BAR -> "gangjin_show"
            RecognitionType.COUNT_STEEL_PIPE -> "gangguan_show"
            RecognitionType.COUNT_DISC_BUCKLE -> "fangkou_show"
            RecognitionType.COUNT_SQUARE_TIMBER -> "fangmu_show"
            RecognitionType.COUNT_ROUND_TIMBER -> "yuanmu_show"
            RecognitionType.COUNT_BEANS -> "douzi_show"
            else -> null
        }
        event?.let { AnalyticsTracker.getInstance().track("count", it) }
    }

    fun addFeedAd(feedAd: View) {
        if (items.first().viewType == TYPE_FEED_AD) {
            // Reuses the existing ad slot: after the view is swapped, notifying position 0 rebinds
            // it, and ItemFeedAdVH then detaches the view and adds it again.
            items.first().feedAdView = feedAd
            notifyItemChanged(0)
        } else {
            items.add(0, CountMenuItem(feedAd))
            notifyItemInserted(0)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The stored viewType must be one of the companion constants for onCreateViewHolder to pick
     * the intended holder.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_ITEM = 2
        const val TYPE_FEED_AD = 3
    }

}
