/*
 * Lists the scan-count history records from the database and keeps their selection in a view model
 * shared with the host activity. After the view is created, the RecyclerView is set up first, and
 * then each table change is mapped into items that the adapter receives. Records the view model
 * already holds are marked as selected, and every item starts with the current edit mode. A click
 * opens the detail screen only outside edit mode, while a selection change adds the entity to the
 * view model or removes it.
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
import com.talrobex.framework.base.BaseFragment
import com.talrobex.scan.business.camera.history.viewmodel.SCHistoryActivityViewModel
import com.talrobex.scan.databinding.FragmentHistoryBinding
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import history.HistoryDatabase

class ScanCountHistoryFragment : BaseFragment() {
    private var binding: FragmentHistoryBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val viewBinding: FragmentHistoryBinding
        get() = binding!!
    private val viewModel by activityViewModels<SCHistoryActivityViewModel>()

    /**
     * Needs a context, so it is first read in setupRecyclerView, after attach. All uses are on the
     * main thread, so no locking is needed.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        ScanCountHistoryAdapter(requireContext()).apply {
            setOnItemClick(this@ScanCountHistoryFragment::onItemClicked)
            setOnSelectionChanged(this@ScanCountHistoryFragment::onSelectedChanged)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        initData()
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // With CREATED, collection keeps running while the view is stopped and ends only when
            // the view is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Each database change re-emits the whole table, queried on IO by the database. The
                // mapping and collect run on the main thread, so edit mode is read per emission as
                // the main thread last set it, and null counts as false.
                HistoryDatabase.getInstance().scanCountDao().observeAll().map { records ->
                    val items =
                        records.map { ScanCountHistoryItem(it, false, viewModel.getEditMode().value ?: false) }
                    // Restore the selection already held by the view model
                    if (viewModel.getItems().isNotEmpty()) {
                        // Matches by id. If the view model holds ids 3 and 7 and the table emits
                        // 3, 5 and 7, then items 3 and 7 come back selected.
                        items.forEach { item ->
                            if (viewModel.getItems().any { it.id == item.entity.id }) item.isSelected = true
                        }
                    }
                    items
                }
                    .collect { items ->
                        adapter.updateItems(items)
                    }
            }
        }

        // Edit-mode changes made between emissions reach existing items only through this
        // observer.
        viewModel.getEditMode().observe(viewLifecycleOwner) {
            adapter.setEditMode(it)
        }
    }

    private fun setupRecyclerView() {
        viewBinding.recyclerView.run {
            // With no animator, the list shows no change animations when each emission replaces
            // it.
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@ScanCountHistoryFragment.requireContext())
            adapter = this@ScanCountHistoryFragment.adapter
        }
    }

    private fun onItemClicked(item: ScanCountHistoryItem) {
        // Null counts as not in edit mode, so the click still opens the detail screen.
        if (viewModel.getEditMode().value == true) return
        ScanCountHistoryDetailActivity.start(requireContext(), item.entity.logId)
    }

    private fun onSelectedChanged(item: ScanCountHistoryItem) {
        if (item.isSelected) {
            viewModel.addItem(item.entity)
        } else {
            viewModel.removeItem(item.entity)
        }
    }
}
