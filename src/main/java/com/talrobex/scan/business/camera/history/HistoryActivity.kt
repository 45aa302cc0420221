/*
 * Hosts the image and document history fragments in a pager, and they share one view model with
 * this activity. The right title button enters edit mode, then asks to delete the selection on the
 * tab shown. Its label is recomputed whenever the page, the edit mode or either selection changes,
 * and back leaves edit mode before it leaves the page.
 */
package com.talrobex.scan.business.camera.history

import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.scan.aismy3cxifh329cdo.R
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.camera.history.viewmodel.HistoryActivityViewModel
import com.talrobex.scan.business.util.CommonViewPager2Adapter
import com.talrobex.scan.databinding.ActivityHistoryBinding
import dialog.ConfirmDialog

/**
 * The history opened from the main title bar: image-recognition records and document records on
 * two tabs. The right button enters edit mode, then deletes what is selected on the tab shown.
 */
class HistoryActivity : BaseFrameActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityHistoryBinding.inflate(layoutInflater) }
    private val viewModel: HistoryActivityViewModel by viewModels()

    /**
     * Page 1 is the document tab because of the fragment order given to the adapter below.
     */
    private val onDocPage: Boolean
        get() = binding.viewPager.currentItem == 1

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(binding.root)
        val titles = listOf(getString(R.string.history_image_recognition), getString(R.string.history_docs))
        // The fragment order must match titles, and onDocPage relies on it as well.
        binding.viewPager.adapter = CommonViewPager2Adapter(
            supportFragmentManager, lifecycle, listOf(ImageRecognitionHistoryFragment(), DocHistoryFragment())
        )
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> tab.text = titles[position] }.attach()
        // The delete button counts what is picked on the tab shown.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateRightButton()
        })
        // Two taps on the right button first enter edit mode, then open the delete dialog.
        binding.naviBar.setClickListener { _, button ->
            // 1 is the back button, any other value the right button
            if (button == 1) {
                onBackPressed()
            } else if (viewModel.getEditMode().value == true) {
                showDeleteDialog()
            } else {
                viewModel.setEditMode()
            }
        }
        viewModel.getEditMode().observe(this) { updateRightButton() }
        viewModel.getSelectedImagesData().observe(this) { updateRightButton() }
        viewModel.getSelectedDocsData().observe(this) { updateRightButton() }
    }

    private fun selectedCount() =
        if (onDocPage) viewModel.getSelectedDocCount() else viewModel.getSelectedImageCount()

    private fun showDeleteDialog() {
        // With nothing picked on the shown tab, the tap does nothing and no dialog opens.
        if (selectedCount() == 0) return
        ConfirmDialog(this, ConfirmDialog.TYPE_DELETE_HISTORY) { button: Int ->
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // Only the shown tab's kind is deleted, and a selection on the other tab stays.
                if (onDocPage) viewModel.deleteDocItems() else viewModel.deleteImageItems()
            }
        }.show()
    }

    private fun updateRightButton() {
        val count = selectedCount()
        binding.naviBar.setRightButtonText(
            when {
                // Example: outside edit mode the label is the manage text; in edit mode with 3
                // picked it is the delete text with 3; with none picked it is the plain delete
                // text.
                viewModel.getEditMode().value != true -> getString(R.string.history_manager)
                count > 0 -> getString(R.string.history_delete, count)
                else -> getString(R.string.history_delete_yes)
            }
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // In edit mode, back leaves edit mode first.
        if (viewModel.getEditMode().value == true) {
            // Turning edit mode off also updates the right button through the edit-mode observer.
            viewModel.setEditMode(false)
        } else {
            super.onBackPressed()
        }
    }
}
