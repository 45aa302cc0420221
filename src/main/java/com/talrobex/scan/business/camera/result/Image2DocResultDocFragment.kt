/*
 * Shows the recognized text as an editable list and lets the user export it or share it as a file.
 * It keeps edits in a view model scoped to the activity. The adapter writes each edit back into
 * the view model's text results, and the results observer refills the adapter. Share-dialog
 * choices set shareToWeChat and then ask the host activity to save. The share-path observer later
 * reads that flag to pick WeChat or the system share sheet.
 */
package com.talrobex.scan.business.camera.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.wechat.WeChatHelper
import log.Logger
import com.talrobex.framework.base.BaseFragment
import com.talrobex.scan.business.camera.result.dialog.ResultShareDialog
import com.talrobex.scan.business.camera.result.viewmodel.Image2DocResultViewModel
import com.talrobex.scan.databinding.FragmentImageToDocResultDocBinding
import analytics.AnalyticsTracker
import share.SystemShareHelper
import click.DoubleClickGuard
import java.io.File

class Image2DocResultDocFragment : BaseFragment() {

    private var binding: FragmentImageToDocResultDocBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window binding is null and
     * the !! throws.
     */
    private inline val viewBinding get() = binding!!
    private val viewModel: Image2DocResultViewModel by activityViewModels()
    /**
     * Built on first use from the main thread, so no locking is needed.
     */
    private val adapter: ImageEditAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Each edit clears usingHistory and stores the new text under the edited position in the
        // view model.
        ImageEditAdapter(requireContext()) { position, content ->
            viewModel.usingHistory = false
            viewModel.textResults[position] = content
        }
    }

    private var shareDialog: ResultShareDialog? = null

    // Selects the share target once the document file is ready: WeChat or the system share sheet
    private var shareToWeChat: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentImageToDocResultDocBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the old view. The observers are tied to
        // viewLifecycleOwner, so they stop with it.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getResultTextsLiveData().observe(viewLifecycleOwner) {
            Logger.d("jdoe", "收到结果数据")
            // Scrolling to the top before replacing the data makes each new result start at its
            // first item.
            viewBinding.recyclerView.scrollToPosition(0)
            adapter.replaceData(it)
        }

        viewModel.getSharePathLiveData().observe(viewLifecycleOwner) {
            // Nothing is shared while shareDialog is null. Inside run the dialog is the receiver
            // and is passed to the WeChat helper as this.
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
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerView.adapter = adapter
        // The host must be Image2DocResultActivity, or the cast in this listener throws.
        viewBinding.exportButton.setOnClickListener {
            // A rejected fast tap is neither tracked nor forwarded.
            if (!DoubleClickGuard.isFastClick()) {
                AnalyticsTracker.getInstance().track("word_result", "export_word")
                (activity as Image2DocResultActivity).requestStoragePermission()
            }
        }
        shareDialog?.run {
            setShareFileMode(true)
            setOnShareQQ {
                AnalyticsTracker.getInstance().track("word_result", "share_qq")
                shareToWeChat = false
                // The flag and the analytics event come before the guard, so a tap rejected as too
                // fast still switches the target.
                if (!DoubleClickGuard.isFastClick()) {
                    (activity as Image2DocResultActivity).saveDocument()
                }
            }
            setOnShareWx {
                AnalyticsTracker.getInstance().track("word_result", "share_wx")
                shareToWeChat = true
                if (!DoubleClickGuard.isFastClick()) {
                    (activity as Image2DocResultActivity).saveDocument()
                }
            }
        }
        // This button only opens the dialog. Saving starts from the QQ or WeChat choice inside it.
        viewBinding.shareButton.setOnClickListener {
            AnalyticsTracker.getInstance().track("word_result", "share")
            shareDialog?.show()
        }
    }
}
