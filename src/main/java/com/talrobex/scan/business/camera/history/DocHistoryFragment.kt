/*
 * Lists the saved documents from the database flow and mirrors the activity's shared view model,
 * which holds the edit mode and the selected documents while the rows only copy them. Each
 * database emission rebuilds every row from the current edit mode and selection, and a change of
 * edit mode unticks all rows. A tap outside edit mode sets the recognition type in
 * RecognitionStore and opens the result page by document name.
 */
package com.talrobex.scan.business.camera.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.UiUtils
import com.talrobex.framework.base.BaseFragment
import com.talrobex.scan.business.camera.history.viewmodel.HistoryActivityViewModel
import com.talrobex.scan.business.camera.result.Image2DocResultActivity
import com.talrobex.scan.databinding.FragmentHistoryBinding
import com.talrobex.scan.databinding.ItemDocHistoryBinding
import history.DocDao
import history.HistoryDatabase
import kotlinx.coroutines.launch
import recognition.RecognitionStore
import recognition.RecognitionType

/**
 * The document records tab: saved Word and Excel files, newest first. A tap opens the document's
 * result page; in edit mode the checkboxes select documents for the activity's delete.
 */
class DocHistoryFragment : BaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView, and the !! uses below rely on that.
     */
    private var _binding: FragmentHistoryBinding? = null
    private val historyViewModel by activityViewModels<HistoryActivityViewModel>()
    private val adapter = Adapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an item animator, the full rebinds after each emission or mode change run
        // without change animations.
        _binding!!.recyclerView.itemAnimator = null
        _binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        _binding!!.recyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is started, and collects the flow again each time the
            // view starts again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                HistoryDatabase.getInstance().docDao().getAllFlow().collect { docs ->
                    val editing = historyViewModel.getEditMode().value ?: false
                    // A row stays ticked across emissions when the view model holds a document
                    // with the same id.
                    adapter.submit(docs.map { doc ->
                        DocHistoryItemWrapper(doc, historyViewModel.getSelectedDocs().any { it.id == doc.id }, editing)
                    })
                }
            }
        }
        // Each change of edit mode switches every row and unticks it.
        historyViewModel.getEditMode().observe(viewLifecycleOwner) { adapter.setEditMode(it) }
    }

    private fun onItemClicked(item: DocHistoryItemWrapper) {
        // In edit mode a tap does nothing, and the checkbox handles selection.
        if (historyViewModel.getEditMode().value == true) return
        // An extension equal to DocDao.WORD opens as Word, and any other extension opens as Excel.
        val doc = item.entity
        // The result page reads its type from the store, as after a new recognition.
        RecognitionStore.currentType = if (doc.extension == DocDao.WORD) {
            RecognitionType.PIC_2_WORD_RECOGNITION
        } else {
            RecognitionType.PIC_2_EXCEL_RECOGNITION
        }
        // Only the name is passed, and the type set above tells the page which kind it is.
        startActivity(Image2DocResultActivity.createIntent(requireContext(), doc.name))
    }

    private fun onSelectedChanged(item: DocHistoryItemWrapper) {
        if (item.isSelected) {
            // The view model collects the chosen documents that the activity later deletes.
            historyViewModel.addDocItem(item.entity)
        } else {
            historyViewModel.removeDocItem(item.entity)
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        private val items = mutableListOf<DocHistoryItemWrapper>()

        fun submit(list: List<DocHistoryItemWrapper>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Used both when entering and when leaving edit mode, so rows start unticked either way.
         */
        fun setEditMode(editMode: Boolean) {
            items.forEach {
                it.isEditing = editMode
                it.isSelected = false
            }
            notifyItemRangeChanged(0, items.size)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemDocHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            with(holder.binding) {
                // Shown as the name followed by the stored extension.
                tvName.text = item.entity.name + item.entity.extension
                tvTime.text = UiUtils.formatTime(item.entity.time, "yyyy-MM-dd HH:mm:ss")
                // The callback keeps the row's flag and the view model's selection in step
                // whenever the checkbox changes.
                bindEditState(ivRightArrow, checkbox, item.isEditing, item.isSelected) { checked ->
                    item.isSelected = checked
                    onSelectedChanged(item)
                }
                root.setOnClickListener { onItemClicked(item) }
            }
        }

        inner class VH(val binding: ItemDocHistoryBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
