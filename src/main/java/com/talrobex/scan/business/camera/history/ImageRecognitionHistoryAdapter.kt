/*
 * Lists image recognition history entries in a RecyclerView, each row showing the photo loaded
 * through Glide, the category, the recognition type title and the formatted time. Rows are diffed
 * by entity id through the shared item callback. Edit state is kept on each wrapped item.
 * setEditMode flips it on every item and rebinds all rows. bindEditState swaps the arrow for a
 * checkbox and writes each toggle back to the item before calling the selection callback. Both
 * callbacks default to no-ops, so the adapter works before any listener is set.
 */
package com.talrobex.scan.business.camera.history

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.UiUtils
import app.ui.ViewVisibilityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.talrobex.scan.databinding.ItemImageRecognitionHistoryBinding
import recognition.RecognitionType

/**
 * The image-recognition history rows: photo, best candidate, type and time; in edit mode a
 * checkbox takes the arrow's place.
 */
class ImageRecognitionHistoryAdapter(private val context: Context) :
    ListAdapter<ImageRecognitionItemEntityWrap, ImageRecognitionHistoryAdapter.VH>(DIFF) {

    /**
     * Default no-op, so a click before setOnItemClick is simply ignored.
     */
    private var onItemClick: (ImageRecognitionItemEntityWrap) -> Unit = {}
    private var onSelectedChanged: (ImageRecognitionItemEntityWrap) -> Unit = {}

    fun setOnItemClick(listener: (ImageRecognitionItemEntityWrap) -> Unit) {
        onItemClick = listener
    }

    fun setOnSelectedChanged(listener: (ImageRecognitionItemEntityWrap) -> Unit) {
        onSelectedChanged = listener
    }

    /** Shows or hides the checkboxes on every row; a change of mode clears the selection. */
    fun setEditMode(editMode: Boolean) {
        // The flags are changed on the items in place and no new list is submitted, so only the
        // explicit range notify below makes every row rebind with the new mode.
        currentList.forEach {
            it.isEditing = editMode
            it.isSelected = false
        }
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemImageRecognitionHistoryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val entity = item.entity
        with(holder.binding) {
            // CenterCrop is applied before RoundedCorners, so the 12 dp corners are cut on the
            // cropped image that fills the view, not on the original picture.
            Glide.with(context).load(Uri.parse(entity.uri))
                .transform(CenterCrop(), RoundedCorners(UiUtils.dpToPxInt(12))).into(ivImage)
            tvName.text = entity.category
            tvType.text = RecognitionType.getTitle(entity.type)
            tvTime.text = UiUtils.formatTime(entity.time, "yyyy-MM-dd HH:mm:ss")
            // The lambda captures the item bound at this position, so a toggle on a recycled row
            // updates the entry the row shows now.
            bindEditState(ivRightArrow, checkbox, item.isEditing, item.isSelected) { checked ->
                item.isSelected = checked
                onSelectedChanged(item)
            }
            // Set again on every bind so a recycled row never reports the item it showed before.
            root.setOnClickListener { onItemClick(item) }
        }
    }

    class VH(val binding: ItemImageRecognitionHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ImageRecognitionItemEntityWrap>() {
            // Rows match by entity id, so an entry whose other fields change keeps its row and is
            // only rebound.
            override fun areItemsTheSame(old: ImageRecognitionItemEntityWrap, new: ImageRecognitionItemEntityWrap) =
                old.entity.id == new.entity.id

            override fun areContentsTheSame(old: ImageRecognitionItemEntityWrap, new: ImageRecognitionItemEntityWrap) =
                old == new
        }
    }
}

/**
 * A history row's edit state, for the image and document lists: in edit mode the checkbox takes
 * the arrow's place; it shows [selected] and passes the user's toggles to [onChecked].
 */
internal fun bindEditState(
    arrow: View, checkbox: CheckBox, editing: Boolean, selected: Boolean, onChecked: (Boolean) -> Unit
) {
    if (editing) {
        ViewVisibilityUtils.hide(arrow)
        ViewVisibilityUtils.show(checkbox)
    } else {
        ViewVisibilityUtils.show(arrow)
        ViewVisibilityUtils.hide(checkbox)
    }
    // The listener is removed before isChecked is set; otherwise restoring a recycled row's state
    // would fire the previous item's callback and change that item's selection.
    checkbox.setOnCheckedChangeListener(null)
    checkbox.isChecked = selected
    checkbox.setOnCheckedChangeListener { _, checked -> onChecked(checked) }
}
