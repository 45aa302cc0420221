/*
 * Shows the image recognition history as a list that follows the database live and supports a
 * selection mode shared with the hosting activity. After the view is inflated, the RecyclerView is
 * set up, and the DAO's flow of all images is collected while the view is at least started. Each
 * row is wrapped with its selection and edit-mode flags before it goes to the adapter. Selection
 * and edit mode live in an activity-scoped view model, so row events go there, and edit-mode
 * changes come back down to the adapter.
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
import log.Logger
import com.talrobex.framework.base.BaseFragment
import com.talrobex.scan.business.camera.history.viewmodel.HistoryActivityViewModel
import com.talrobex.scan.databinding.FragmentHistoryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import history.HistoryDatabase

class ImageRecognitionHistoryFragment : BaseFragment() {

    private var _binding: FragmentHistoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws
     * IllegalStateException from checkNotNull.
     */
    private val binding: FragmentHistoryBinding
        get() = checkNotNull(_binding)

    private val historyViewModel by activityViewModels<HistoryActivityViewModel>()

    /**
     * Built on first access, which must happen while the fragment is attached because of
     * requireContext; onViewCreated does this through setupRecyclerView.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        ImageRecognitionHistoryAdapter(this@ImageRecognitionHistoryFragment.requireContext()).apply {
            setOnItemClick { onItemClicked(it) }
            setOnSelectedChanged { onSelectedChanged(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        initData()
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts with a fresh
            // subscription, which re-applies the stored selections.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val imageDao = HistoryDatabase.getInstance().imageDao()
                val flow = imageDao.getAllFlow()
                    .map { images ->
                        images.map {
                            // Every row starts unselected, and edit mode is read once per
                            // emission; later edit-mode changes arrive through the observer below.
                            ImageRecognitionItemEntityWrap(
                                it,
                                false,
                                historyViewModel.getEditMode().value ?: false
                            )
                        }.apply {
                            // Keep the items marked that are already selected in the view model
                            if (historyViewModel.getSelectedImages().isNotEmpty()) {
                                // If the view model holds images with ids 3 and 7, those two rows
                                // come back selected after each database emission instead of being
                                // cleared.
                                forEach { entityWrapper ->
                                    if (historyViewModel.getSelectedImages().any { it.id == entityWrapper.entity.id }) {
                                        entityWrapper.isSelected = true
                                    }
                                }
                            }
                        }
                    }
                    .flowOn(Dispatchers.IO)

                // Only the mapping above runs on IO, so collect and submitList run on the main
                // thread.
                flow.collect {
                    Logger.i("fzp", "历史记录查询结果: ${it.size}")
                    adapter.submitList(it)
                }
            }
        }

        historyViewModel.getEditMode().observe(viewLifecycleOwner) { editModeEnable ->
            onEditModeChanged(editModeEnable)
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun onItemClicked(entityWrap: ImageRecognitionItemEntityWrap) {
        val isEditMode = historyViewModel.getEditMode().value ?: false
        // In edit mode a tap opens nothing, and selection is handled through onSelectedChanged.
        if (isEditMode) {
            return
        }
        ImageRecognitionHistoryDetailActivity.start(requireContext(), entityWrap.entity.logId)
    }

    private fun onSelectedChanged(entityWrap: ImageRecognitionItemEntityWrap) {
        // Mirrors the row's new state into the view model, so it survives the next emission.
        if (entityWrap.isSelected) {
            historyViewModel.addImageItem(entityWrap.entity)
        } else {
            historyViewModel.removeImageItem(entityWrap.entity)
        }
    }

    private fun onEditModeChanged(enable: Boolean) {
        adapter.setEditMode(enable)
    }
}
