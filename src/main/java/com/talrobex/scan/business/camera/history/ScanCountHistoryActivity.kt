/*
 * Shows the counting-scan history as a one-page ViewPager2 and lets the user switch into an edit
 * mode to delete items. The view model holds the edit-mode flag and the item list, and two
 * observers rewrite the navigation bar's right button whenever either one changes. In edit mode
 * that button opens a delete confirmation. Otherwise it turns edit mode on. Back leaves edit mode
 * before it closes the screen, and a top feed ad is loaded into its own container.
 */
package com.talrobex.scan.business.camera.history

import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrobex.ad.cache.AdBridgeLoader
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.camera.history.viewmodel.SCHistoryActivityViewModel
import com.talrobex.scan.business.util.CommonViewPager2Adapter
import com.talrobex.scan.databinding.ActivityScanCountHistoryBinding
import com.scan.aismy3cxifh329cdo.R
import dialog.ConfirmDialog
import analytics.AnalyticsTracker
class ScanCountHistoryActivity : BaseFrameActivity() {

    /**
     * NONE skips locking because the binding is only read on the main thread. The first read, in
     * onSafeCreate, inflates it before setContentView.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityScanCountHistoryBinding.inflate(layoutInflater) }
    private val viewModel: SCHistoryActivityViewModel by viewModels()

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeViewModel()
        loadTopAd()
        // This coroutine is started once per onSafeCreate, so page_show is tracked at the first
        // resume and not on later resumes.
        lifecycleScope.launchWhenResumed {
            AnalyticsTracker.getInstance().track("history_count", "page_show")
        }
    }

    private fun showDeleteDialog() {
        // With zero items no dialog appears, so tapping delete does nothing.
        if (viewModel.getItemCount() > 0) {
            AnalyticsTracker.getInstance().track("history_identify", "delete_pop_show")
            // Only the positive button deletes. Any other button value is tracked as a close.
            ConfirmDialog(this, ConfirmDialog.TYPE_DELETE_HISTORY) { button: Int ->
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    AnalyticsTracker.getInstance().track("history_identify", "delete_pop_click")
                    viewModel.deleteImageItems()
                } else {
                    AnalyticsTracker.getInstance().track("history_identify", "delete_pop_close")
                }
            }
                .show()
        }
    }

    private fun observeViewModel() {
        viewModel.getEditMode().observe(this) { isEdit -> updateManageButton(isEdit) }
        // Item changes only affect the button text while edit mode is on.
        viewModel.getItemsData().observe(this) { updateDeleteButtonText(it) }
    }

    private fun setupViews() {
        binding.naviBar.setClickListener { _, button ->
            // 1 is the back button, any other value the right button
            if (button == 1) {
                onBackPressed()
            } else if (viewModel.getEditMode().value == true) {
                // 删除选中的
                AnalyticsTracker.getInstance().track("history_count", "delete")
                showDeleteDialog()
            } else {
                AnalyticsTracker.getInstance().track("history_count", "admin")
                // 切换编辑模式
                viewModel.toggleEditMode()
            }
        }
        // The pager is given a single fragment.
        binding.viewPager.adapter = CommonViewPager2Adapter(supportFragmentManager, lifecycle, listOf(ScanCountHistoryFragment()))
    }

    private fun loadTopAd() {
        AdBridgeLoader.Builder().setActivity(this).setLifecycleOwner(this).setAdPos("history_top_feed")
            .setAutoLoad(true).setAutoShow(true).setContainer(binding.adContainer).build().also {
            // Registering the loader lets it receive this activity's lifecycle events.
            lifecycle.addObserver(it)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (viewModel.getEditMode().value == true) {
            // In edit mode, back only leaves edit mode and keeps the screen open.
            viewModel.toggleEditMode()
        } else {
            super.onBackPressed()
        }
    }

    private fun updateManageButton(editMode: Boolean) {
        binding.naviBar.setRightButtonText(
            getString(
                if (editMode) R.string.history_delete_yes else R.string.history_manager
            )
        )
    }

    /**
     * For example, in edit mode with 3 items the text is history_delete formatted with 3. An empty
     * list falls back to history_delete_yes. Outside edit mode the manager label is left
     * unchanged.
     */
    private fun updateDeleteButtonText(items: List<*>) {
        if (viewModel.getEditMode().value == true) {
            if (items.isNotEmpty()) {
                binding.naviBar.setRightButtonText(getString(R.string.history_delete, items.size))
            } else {
                binding.naviBar.setRightButtonText(getString(R.string.history_delete_yes))
            }
        }
    }
}
