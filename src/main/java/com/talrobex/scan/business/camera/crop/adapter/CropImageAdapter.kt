/*
 * Keeps the list of picture Uris and a per-Uri count of clockwise turns, binds each picture into a
 * crop view and reports every change through the callback the page supplies. The recycler view is
 * remembered while attached so that a turn can reach the visible view at once.
 */
package com.talrobex.scan.business.camera.crop.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrobex.scan.databinding.LayoutCropImageItemBinding

/**
 * The crop page's pictures, one full-width page each, with a crop window. [onChanged] runs whenever
 * what a crop would give changes (new pictures, a turn, a moved window).
 */
class CropImageAdapter(private val context: Context, private val onChanged: () -> Unit) :
    RecyclerView.Adapter<CropImageAdapter.VH>() {

    private var uris: List<Uri> = emptyList()

    /** Clockwise turns per picture, kept while the picture stays in the list. */
    private val rotations = mutableMapOf<Uri, Int>()

    private var recyclerView: RecyclerView? = null

    class VH(val viewBinding: LayoutCropImageItemBinding) : RecyclerView.ViewHolder(viewBinding.root)

    fun setData(list: List<Uri>) {
        uris = list
        /**
         * Turns of pictures no longer in the list are forgotten, so a picture added back starts
         * unturned.
         */
        rotations.keys.retainAll(list.toSet())
        notifyDataSetChanged()
        onChanged()
    }

    /** Turns the picture at [index] 90° clockwise. */
    fun rotate(index: Int) {
        val uri = uris.getOrNull(index) ?: return
        // Stored modulo 360: a picture at 270 turned once more is saved as 0. A view on screen
        // turns at once, and one off screen gets the stored total the next time it is bound.
        rotations[uri] = ((rotations[uri] ?: 0) + 90) % 360
        (recyclerView?.findViewHolderForAdapterPosition(index) as? VH)?.viewBinding?.image?.rotateImage(90)
        onChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = LayoutCropImageItemBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.image.setOnSetCropWindowChangeListener { onChanged() }
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val uri = uris[position]
        holder.viewBinding.image.setImageUriAsync(uri)
        // Applies the whole stored turn, for example 180 after two taps.
        rotations[uri]?.let { holder.viewBinding.image.rotateImage(it) }
    }

    override fun getItemCount(): Int = uris.size
}
