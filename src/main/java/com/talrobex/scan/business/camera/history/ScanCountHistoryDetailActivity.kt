/*
 * Shows a saved scan-count record from history on the counting result screen, and lets the user
 * recount it, edit its points, share it and save it back. loadData reads the record by log id on
 * the IO dispatcher. It then fills the shared locations list and the image view on the main
 * thread. Recount results arrive through viewModel.results into handleResult, which replaces that
 * list. The image view's edit callback also updates the list, and save writes whatever locations
 * holds at that moment, using the recordId, recordLogId, countMode and imagePath that the load
 * set.
 */
package com.talrobex.scan.business.camera.history

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.talrobex.scan.business.camera.GeneralCameraActivity
import com.talrobex.scan.business.camera.result.ObjectScanCountResultActivity
import com.talrobex.scan.business.camera.result.dialog.ResultShareDialog
import com.scan.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ad.AdConfigHolder
import app.wechat.WeChatHelper
import share.SystemShareHelper
import recognition.RecognitionStore
import recognition.RecognitionType
import app.ad.helper.RewardVideoAdHelper
import recognition.bdapi.RecognitionResult
import history.HistoryDatabase
import history.ScanCountRecordStore
import history.ScRecord
import history.ScItem
import history.ScRecordItem
import app.runtime.ManufacturerChecker
import toast.ToastUtil
import click.DoubleClickGuard
import java.io.File

class ScanCountHistoryDetailActivity : ObjectScanCountResultActivity() {
    /**
     * Stays 0 until loadData finds a record, and save refreshes it from the database before
     * writing.
     */
    private var recordId = 0
    private var recordLogId: Long = 0L
    /**
     * Holds the steel-bar default until a record loads. It is used as the recognition type for a
     * recount and as the type name that is saved.
     */
    private var countMode: RecognitionType = RecognitionType.COUNT_STEEL_BAR

    /**
     * Built on first use from the recount click, on the main thread only, so no lazy locking is
     * used.
     */
    private val rewardAdController by lazy(LazyThreadSafetyMode.NONE) {
        RewardVideoAdHelper(this, "image_count_unlock_reward", true).apply {
            setOnFail {
                ToastUtil.show(getString(R.string.reward_ad_load_error))
            }
            // The callback receives whether the reward was earned and whether another ad will
            // follow.
            setOnClosed { _, rewarded, anotherAdFollows ->
                if (rewarded) {
                    // Recognition reruns only when the reward was earned and no other ad follows.
                    // When another ad follows, nothing happens here and no toast is shown.
                    if (!anotherAdFollows) {
                        binding.loadingView.show()
                        RecognitionStore.currentType = countMode
                        // Reruns recognition on the single image at imagePath. The result comes
                        // back through viewModel.results into handleResult.
                        viewModel.recognize(RecognitionStore.currentType, listOf(Uri.parse(imagePath)))
                    }
                } else {
                    ToastUtil.show(getString(R.string.reward_ad_skipped))
                }
            }
        }
    }

    /**
     * 展示计数的识别结果, 并做一些初始化
     */
    private fun handleResult(result: RecognitionResult) {
        // Hides the loading view that a recount showed, whether or not the result holds data.
        binding.loadingView.hide()

        val items = result.data
        // With no data, the earlier locations and image stay as they were and only a toast is
        // shown.
        if (items == null) {
            // 返回数据错误
            ToastUtil.show(getString(R.string.toast_identity_error))
        } else {
            // Keeps the result in RecognitionStore, then replaces locations with the filtered
            // points of that result.
            RecognitionStore.result = result
            countResult = RecognitionStore.result
            locations.clear()
            locations.addAll(filterLocations(countResult!!))
            binding.ivImage.run {
                // Set to true for fresh recognition data, while loadData sets it to false for
                // history data before loading.
                setFirstDataTransfer(true)
                loadImage(locations, imagePath)
            }

            binding.titleText.text = result.type.title
            // The result view is shown only when the image view accepted the file path.
            if (!binding.ivImage.getFilePathInvalid()) {
                showResultView()
            }
        }
    }

    override fun loadData() {
        // If the extra is missing, 0 is used as the log id, which leads to a database lookup with
        // that id.
        val id = intent.getLongExtra("log_id", 0)
        lifecycleScope.launch {
            val detail = withContext(Dispatchers.IO) {
                HistoryDatabase.getInstance().scanCountDao().findRecordByLogId(id)
            }
            withContext(Dispatchers.Main) {
                // When no record matches, the screen is left unfilled and no message is shown.
                if (detail != null) {
                    binding.run {
                        recordLogId = detail.logId
                        recordId = detail.id
                        // Posting defers the loading until the view's queue runs it, so the view
                        // is attached before the image and points load.
                        ivImage.post {
                            ivImage.setFirstDataTransfer(false)
                            // 转成识别接口可以解析的格式
                            val groupLocations = detail.itemList.map {
                                ObjectScanCountResultActivity.ObjectScanCountLocation(
                                    it.x,
                                    it.y,
                                    it.isUserAdded
                                )
                            }
                            locations.clear()
                            locations.addAll(groupLocations)
                            ivImage.loadImage(
                                groupLocations,
                                Uri.parse(detail.path).path!!.also { imagePath = it }
                            )
                            if (!binding.ivImage.getFilePathInvalid()) {
                                showResultView()
                            }

                            countMode = RecognitionType.fromId(detail.type)
                            titleText.text = RecognitionType.getTitle(detail.type)
                            // The count shown is the number of stored points, for example 37 saved
                            // items shows "37".
                            countNumberText.text = detail.itemList.size.toString()

                            RecognitionStore.currentType = countMode
                        }
                    }
                }
            }
        }
        // Registered right away, before the database coroutine ends, so only recounts reach
        // handleResult.
        viewModel.results.observe(this) {
            handleResult(it)
        }
    }

    override fun initViews() {
        shareDialog = ResultShareDialog(this)
        binding.run {
            titleBar.setClickListener { _, _ ->
                onBackPressed()
            }
            titleBar.setTitle("计数结果")

            countFunctionView.run {
                setOnClickRecount {
                    // When the ad feature is on, a recount needs a rewarded ad, and the rerun
                    // happens in the ad's close callback. Otherwise it runs at once.
                    if (AdConfigHolder.INSTANCE.isFeatureEnabled()) {
                        rewardAdController.load()
                    } else {
                        loadingView.show()
                        RecognitionStore.currentType = countMode
                        viewModel.recognize(RecognitionStore.currentType, listOf(Uri.parse(imagePath)))
                    }
                }
                setOnClickRePhotograph {
                    startActivity(
                        Intent(
                            this@ScanCountHistoryDetailActivity,
                            GeneralCameraActivity::class.java
                        )
                    )
                }
                setOnClickShare {
                    shareDialog?.show()
                }
                setOnClickSave {
                    // Fast repeat taps are ignored. isSaving blocks a second save until the
                    // current one finishes and clears it.
                    if (!DoubleClickGuard.isFastClick()) {
                        if (isSaving) {
                            ToastUtil.show(getString(R.string.object_recognition_saving))
                        } else {
                            isSaving = true
                            save()
                        }
                    }
                }
            }

            shareDialog?.let { dialog ->
                dialog.setOnShareQQ {
                    SystemShareHelper.share(this@ScanCountHistoryDetailActivity, captureShareUri(), dialog)
                }

                dialog.setOnShareWx {
                    // On this maker's devices, the captured share image is sent as a file.
                    // Elsewhere, a saved bitmap is shared.
                    if (ManufacturerChecker.INSTANCE.isXiaomi()) {
                        WeChatHelper.INSTANCE.shareFile(context, captureShareUri().path?.let { File(it) }, 0, dialog)
                    } else {
                        WeChatHelper.shareImageWithDefaults(WeChatHelper.INSTANCE, saveShareBitmap(), 0, dialog, 0, 0, 24, null)
                    }
                }

                dialog.setOnSharePicture {
                    this@ScanCountHistoryDetailActivity.checkStoragePermission()
                }
            }

            ivImage.let {
                // User edits on the image update the shown count and replace locations, so a later
                // save writes the edited points.
                it.onItemChanged = { items ->
                    binding.countNumberText.text = items.size.toString()
                    locations.clear()
                    locations.addAll(items)
                }
            }
        }
    }

    /**
     * 保存计数结果到历史记录
     */
    override fun save() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Refreshes recordId from the stored record with the same log id. If none is
                // found, the current value is kept.
                HistoryDatabase.getInstance().scanCountDao().findRecordByLogId(recordLogId)?.run {
                    recordId = id
                }

                // Writes a summary with the point count and the current time, plus the full record
                // with one item per location. countMode.name fills both type fields of the
                // summary, and each item id is 0.
                ScanCountRecordStore.saveRecord(
                    ScItem(
                        recordId,
                        recordLogId,
                        Uri.fromFile(File(imagePath)).toString(),
                        countMode.name,
                        countMode.name,
                        locations.size,
                        System.currentTimeMillis()
                    ),
                    ScRecord(
                        recordId, recordLogId, Uri.fromFile(File(imagePath)).toString(), countMode.name, locations.map {
                            ScRecordItem(
                                0,
                                it.x,
                                it.y,
                                it.isUserAdded
                            )
                        }
                    )
                )
            }

            // The toast is shown on the main thread after the database write returns.
            withContext(Dispatchers.Main) {
                ToastUtil.show(getString(R.string.object_recognition_save_suc))
            }
            // Runs in lifecycleScope after the IO block, which lets the next save click proceed.
            isSaving = false
        }
    }

    companion object {
        /**
         * Opens the detail screen for a history record. The log id is passed as the "log_id" extra
         * that loadData reads.
         */
        fun start(context: Context, logId: Long) {
            context.startActivity(
                Intent(
                    context,
                    ScanCountHistoryDetailActivity::class.java
                ).putExtra("log_id", logId)
            )
        }
    }
}
