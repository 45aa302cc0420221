/*
 * Shows menu entries in two layouts plus one ad row, with the layout picked by each entry's
 * spanType. setAdView and removeAdView add or drop the ad's marker entry in items and notify only
 * that position. The ad view lives in a single field and is moved into whichever ad holder is
 * bound.
 */
package com.talrobex.scan.business.home.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scan.app.R
import com.talrobex.scan.databinding.LayoutFeedAdItemBinding
import menu.MenuItem
import recognition.RecognitionType

/**
 * The identify grid. The feed ad is a row of [items] (spanType 4) at the end, so the fragment's
 * span lookup, which indexes [items] by position, covers it too.
 */
class IdentifyMenuAdapter(
    private val context: Context,
    private val items: MutableList<MenuItem>,
    private val onItemClicked: (MenuItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The one ad view. While it is null, any ad holder that binds is left empty.
     */
    private var adView: View? = null

    class MenuVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<View>(R.id.iv_icon) as ImageView
        val title = itemView.findViewById<View>(R.id.tv_title) as TextView
        val desc = itemView.findViewById<View>(R.id.tv_subtitle) as TextView
    }

    class AdVH(val binding: LayoutFeedAdItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setAdView(view: View) {
        adView = view
        /**
         * Finds the existing marker row, so a second call rebinds it instead of adding another.
         */
        val index = items.indexOfFirst { it.spanType == AD_SPAN }
        if (index >= 0) {
            notifyItemChanged(index)
        } else {
            // Only spanType is read for this entry, because onBindViewHolder returns for the ad
            // holder before any other field is used.
            items.add(MenuItem("", 0, RecognitionType.NONE, AD_SPAN, bgRes = 0))
            notifyItemInserted(items.size - 1)
        }
    }

    fun removeAdView() {
        adView = null
        // With no ad row present, this only clears the field.
        val index = items.indexOfFirst { it.spanType == AD_SPAN }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * The view type is the spanType: 4 gives the ad holder, 1 the full-width layout, and any other
     * value the half-width layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].spanType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            AD_SPAN -> AdVH(LayoutFeedAdItemBinding.inflate(inflater, parent, false))
            1 -> MenuVH(inflater.inflate(R.layout.layout_main_photograph_item_full, parent, false))
            else -> MenuVH(inflater.inflate(R.layout.layout_main_photograph_item_half, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdVH) {
            // A recycled holder may still hold an older ad, so its children are cleared first.
            holder.binding.root.removeAllViews()
            adView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                holder.binding.root.addView(it)
            }
            return
        }
        val item = items[position]
        holder as MenuVH
        holder.icon.setImageResource(item.iconRes)
        holder.title.text = item.title
        holder.desc.text = item.desc
        holder.itemView.setBackgroundResource(item.bgRes)
        // The position is read when the click happens, so rows shifted by ad inserts or removals
        // still map to the right item.
        holder.itemView.setOnClickListener { onItemClicked(items[holder.bindingAdapterPosition]) }
    }

    override fun getItemCount() = items.size

    companion object {
        const val AD_SPAN = 4
    }
}
