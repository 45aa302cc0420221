/*
 * Shows a recognized table as an editable grid of cells and lets the user export it or share it as
 * a file. The grid's layout and contents come from each Excel result in the view model shared with
 * the host activity. Cell edits go back into that view model's cell list. The share dialog records
 * the chosen target in shareToWeChat before asking the activity to save. When a share path
 * arrives, its observer uses that flag to send the file to WeChat or the system share sheet.
 */
package com.talrobex.scan.business.camera.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.wechat.WeChatHelper
import com.talrobex.framework.base.BaseFragment
import com.talrobex.scan.business.camera.result.dialog.ResultShareDialog
import com.talrobex.scan.business.camera.result.viewmodel.Image2DocResultViewModel
import com.talrobex.scan.databinding.FragmentImageToDocResultExcelBinding
import analytics.AnalyticsTracker
import share.SystemShareHelper
import click.DoubleClickGuard
import java.io.File

class Image2DocResultExcelFragment : BaseFragment() {

    private var binding: FragmentImageToDocResultExcelBinding? = null

    /**
     * Valid only while the view exists; reading it after onDestroyView throws.
     */
    private inline val viewBinding get() = binding!!
    private val viewModel: Image2DocResultViewModel by activityViewModels()
    /**
     * Created lazily without locking because only the main thread touches it.
     */
    private val adapter: ExcelCellAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ExcelCellAdapter(requireContext()) { position, content ->
            viewModel.usingHistory = false
            // The cell is replaced with a copy that carries the new text and keeps its other
            // fields. usingHistory is cleared first, so the edited data no longer counts as loaded
            // from history.
            viewModel.excelCells[position] = viewModel.excelCells[position].copy(text = content)
        }
    }

    private var shareDialog: ResultShareDialog? = null

    // Selects the share target once the document file is ready: WeChat or the system share sheet
    private var shareToWeChat: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentImageToDocResultExcelBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference; observers end with viewLifecycleOwner before this runs.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Until the first result arrives, the recycler view has no layout manager or adapter, so
        // it shows nothing.
        viewModel.getExcelResultLiveData().observe(viewLifecycleOwner) {
            // The layout manager is rebuilt for each result because the column count comes from
            // that result. For example, columnCount 3 lays the cells out as rows of three.
            viewBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), it.columnCount)
            // The same adapter instance is reattached with each new grid, and its data is then
            // replaced with the new cells.
            viewBinding.recyclerView.adapter = adapter
            adapter.replaceData(it.cells)
        }

        viewModel.getSharePathLiveData().observe(viewLifecycleOwner) {
            // Sharing is skipped if the dialog is null. Otherwise the dialog itself is handed to
            // the WeChat helper.
            shareDialog?.run {
                if (shareToWeChat) {
                    WeChatHelper.INSTANCE.shareFile(requireContext(), File(it), 0, this)
                } else {
                    SystemShareHelper.shareFile(requireContext(), File(it))
                }
            }
        }
    }

    private fun setupViews() {
        shareDialog = ResultShareDialog(requireContext())
        // The host activity must be Image2DocResultActivity, because the listener casts to it.
        viewBinding.exportButton.setOnClickListener {
            if (!DoubleClickGuard.isFastClick()) {
                AnalyticsTracker.getInstance().track("excel_result", "export_word")
                (activity as Image2DocResultActivity).requestStoragePermission()
            }
        }
        shareDialog?.run {
            setShareFileMode(true)
            setOnShareQQ {
                AnalyticsTracker.getInstance().track("excel_result", "share_qq")
                shareToWeChat = false
                // shareToWeChat and the event are set before the fast-click check, so a rejected
                // tap still updates the target.
                if (!DoubleClickGuard.isFastClick()) {
                    (activity as Image2DocResultActivity).saveDocument()
                }
            }
            setOnShareWx {
                AnalyticsTracker.getInstance().track("excel_result", "share_wx")
                shareToWeChat = true
                if (!DoubleClickGuard.isFastClick()) {
                    (activity as Image2DocResultActivity).saveDocument()
                }
            }
        }
        // Only opens the dialog; the file is saved once the user picks QQ or WeChat there.
        viewBinding.shareButton.setOnClickListener {
            AnalyticsTracker.getInstance().track("excel_result", "share")
            shareDialog?.show()
        }
    }
}
