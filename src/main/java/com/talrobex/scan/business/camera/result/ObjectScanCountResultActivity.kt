/*
 * Shows the result of an object-counting recognition. Points taken from RecognitionStore.result
 * are drawn over the scanned image, the user can edit them, and the edited list can be saved to
 * history, shared, or exported to the album. loadData fills locations from the stored result and
 * observes viewModel.results, which delivers the outcome of a recount started either directly or
 * after a rewarded ad. locations is shared state: each recognition result and each edit reported
 * by ivImage replaces it, and save() reads it for the stored count and points. Back press tries
 * the exit interstitial, and closing that ad finishes the screen.
 */
package com.talrobex.scan.business.camera.result

import app.ad.helper.InterstitialAdHelper
import app.ad.helper.RewardVideoAdHelper
import app.ad.helper.AdDescriptionKt.describeAd
import analytics.AnalyticsTracker
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import appcontext.AppContext
import click.DoubleClickGuard
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.bdapi.data.BdCountItemBean
import com.talrobex.scan.business.bdapi.data.BdCountResultsBean
import com.talrobex.scan.business.camera.GeneralCameraActivity
import com.talrobex.scan.business.camera.crop.viewmodel.CropActivityViewModel
import com.talrobex.scan.business.camera.result.dialog.ResultShareDialog
import com.talrobex.scan.databinding.ActivityScanCountResultBinding
import com.scan.app.R
import app.ad.AdConfigHolder
import history.HistoryDatabase
import history.ScanCountRecordStore
import history.ScItem
import history.ScRecord
import history.ScRecordItem
import app.dialog.OpenSettingDialog
import app.dialog.RequestPermissionDialog
import app.dialog.ScanCountTipsDialog
import guide.GuideSettings
import recognition.RecognitionStore
import recognition.RecognitionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recognition.bdapi.RecognitionResult
import share.SystemShareHelper
import java.io.File
import toast.ToastUtil
import app.ui.ViewVisibilityUtils
import app.runtime.ImageUtils
import app.runtime.ManufacturerChecker
import app.runtime.StatusBarHelper
import app.runtime.FileStorageKt.createPicFileName
import app.runtime.FileStorageKt.getScanPhotosCacheDir
import app.runtime.FileStorageKt.getScanPhotosDir
import app.wechat.WeChatHelper

open class ObjectScanCountResultActivity : BaseFrameActivity() {

    /**
     * The binding is first accessed by setContentView in onSafeCreate, which inflates the layout.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityScanCountResultBinding.inflate(layoutInflater) }

    /**
     * recognize() starts a recount, and results delivers its outcome to the observer registered in
     * loadData.
     */
    val viewModel: CropActivityViewModel by viewModels()

    /**
     * The latest result shown here. save() casts its data to BdCountResultsBean with !!, so a save
     * needs a loaded result.
     */
    var countResult: RecognitionResult? = null

    /**
     * A plain file path, not a URI string. The recount paths reparse it into a Uri when imageUris
     * is empty, and save() copies the file it names.
     */
    var imagePath: String = ""

    /**
     * Read once when the activity is created, so a later change to RecognitionStore.currentType does not
     * affect this screen's filtering or saved type.
     */
    private val countType = RecognitionStore.currentType

    /**
     * Holds the logId written by the first insert, so later saves can find those rows again.
     */
    private var logId = 0L
    /**
     * Set after the first insert, so later saves take the update branch instead of inserting
     * again.
     */
    private var isSaved = false
    /**
     * Set by the save click before save() starts and cleared at the end of save()'s coroutine, so
     * overlapping saves only toast.
     */
    var isSaving = false
    /**
     * Kept so the permission result callback can dismiss the explanation dialog.
     */
    private var permissionDialog: RequestPermissionDialog? = null

    var shareDialog: ResultShareDialog? = null
    /**
     * Once an album write succeeds, later exports skip the write but still show the saved toast.
     */
    private var isGallerySaved = false

    /**
     * One counted point in image coordinates. name carries the detection label that
     * filterLocations matches on, and isUserAdded defaults to false for detections.
     */
    data class ObjectScanCountLocation(
        var x: Float,
        var y: Float,
        val isUserAdded: Boolean = false,
        val name: String = ""
    ) {
        /**
         * Uses the centre of the detection box: left 10, width 20, top 5, height 8 gives x = 20, y
         * = 9.
         */
        constructor(detection: BdCountItemBean) : this(
            (detection.location.left + detection.location.width / 2).toFloat(),
            (detection.location.top + detection.location.height / 2).toFloat(),
            name = detection.name
        )
    }

    /**
     * Replaced as a whole on each result and each edit. Its size is the count that gets saved.
     */
    val locations = mutableListOf<ObjectScanCountLocation>()

    /**
     * Receives the system's answer to the request that the RequestPermissionDialog confirm button
     * launches in checkStoragePermission.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        permissionDialog?.dismiss()
        // A refusal the system will ask about again changes nothing; once it will not ask again,
        // the settings dialog is offered.
        if (granted) {
            // Once permission is granted, the share view is captured and exported right away.
            saveToGallery(saveShareBitmap(), this)
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showOpenSettingsDialog()
        }
    }

    /**
     * When the interstitial is shown on back press, the activity is finished by this dismiss
     * callback rather than by onBackPressed.
     */
    val exitAd by lazy(LazyThreadSafetyMode.NONE) {
        InterstitialAdHelper(this, "scan_count_exit_interstitial", false).apply {
            setOnDismiss {
                finish()
            }
        }
    }

    /**
     * Used to unlock a recount when the ad feature is enabled. Its close callback repeats the same
     * recognition steps as the direct recount path in initViews.
     */
    private val rewardAd by lazy(LazyThreadSafetyMode.NONE) {
        RewardVideoAdHelper(this, "image_count_unlock_reward", true).apply {
            // A load failure only toasts, and no recount starts.
            setOnFail {
                ToastUtil.show(getString(R.string.reward_ad_load_error))
            }

            // Recognition reruns only when the reward was earned and no other ad follows. Earned
            // with another ad to follow does nothing, and not earned shows the skipped toast.
            setOnClosed { _, rewarded, anotherAdFollows ->
                if (rewarded) {
                    if (!anotherAdFollows) {
                        binding.loadingView.show()
                        // Uri.parse of a plain path gives a Uri with no scheme whose path is that
                        // string, so first().path still returns imagePath.
                        if (RecognitionStore.imageUris.isEmpty()) {
                            val uri = Uri.parse(imagePath)
                            RecognitionStore.imageUris = listOf(uri)
                        }
                        // Uses RecognitionStore.currentType read at this moment, while filtering
                        // of the new result uses countType captured at creation.
                        viewModel.recognize(RecognitionStore.currentType, RecognitionStore.imageUris)
                    }
                } else {
                    ToastUtil.show(getString(R.string.reward_ad_skipped))
                }
            }
        }
    }

    /**
     * Views and listeners are set up before loadData, whose image loading and observer use them.
     * The exit ad is loaded early so it is ready when back is pressed.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)

        setContentView(binding.root)
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_theme))
        // Top padding equal to the status bar height keeps the content below the coloured status
        // bar.
        binding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)

        initViews()

        loadData()
        showGuideDialog()
        exitAd.load()
    }

    /**
     * Turns every detection into its centre point, then keeps only the points whose label matches
     * countType. For example, with COUNT_STEEL_BAR and detections labelled rebar, rebar and log, 2
     * points remain. Types not listed yield an empty list.
     */
    fun filterLocations(data: RecognitionResult): List<ObjectScanCountLocation> {
        // The cast is unchecked: data of any other class throws ClassCastException.
        val results = (data.data as BdCountResultsBean).results.map {
            ObjectScanCountLocation(it)
        }
        return when (countType) {
            RecognitionType.COUNT_STEEL_BAR -> {
                results.filter { it.name == "rebar" }
            }

            RecognitionType.COUNT_STEEL_PIPE -> {
                results.filter { it.name == "pipeCircle" }
            }

            RecognitionType.COUNT_SQUARE_TUBE -> {
                results.filter { it.name == "pipeSquare" }
            }

            RecognitionType.COUNT_WHEEL_BUCKLE -> {
                results.filter { it.name == "" }
            }

            RecognitionType.COUNT_DISC_BUCKLE -> {
                results.filter { it.name == "" }
            }

            RecognitionType.COUNT_SQUARE_TIMBER -> {
                results.filter { it.name == "squareWood" }
            }

            RecognitionType.COUNT_ROUND_TIMBER -> {
                results.filter { it.name == "log" }
            }

            RecognitionType.COUNT_BEANS -> {
                results.filter { it.name == "" }
            }

            else -> emptyList()
        }
    }

    /**
     * Shows the stored result, or finishes at once if there is none. The observer below is
     * registered in both cases.
     */
    open fun loadData() {
        countResult = RecognitionStore.result
        if (countResult == null) {
            finish()
        } else {
            locations.clear()
            // locations is refilled before loadImage so the view draws the filtered points.
            locations.addAll(filterLocations(countResult!!).toList())
            // Requires imageUris to be non-empty and its first Uri to have a path; otherwise this
            // throws.
            imagePath = RecognitionStore.imageUris.first().path!!
            binding.ivImage.loadImage(locations, imagePath)
            // The result views are revealed only when ivImage reports a valid file path, but the
            // count text is set either way.
            if (!binding.ivImage.getFilePathInvalid()) {
                showResultView()
            }
            binding.resultText.text = locations.size.toString()
        }

        // Receives recount results. Null data means recognition failed, and the previous points
        // and count stay as they were.
        viewModel.results.observe(this) {
            binding.loadingView.hide()
            if (it.data == null) {
                ToastUtil.show(getString(R.string.toast_identity_error))
            } else {
                // The new result is written back to RecognitionStore.result as well as to
                // countResult.
                RecognitionStore.result = it
                countResult = it
                locations.clear()
                locations.addAll(filterLocations(countResult!!).toList())
                binding.ivImage.firstDataTransfer = true
                imagePath = RecognitionStore.imageUris.first().path!!
                binding.ivImage.loadImage(locations, imagePath)
                if (!binding.ivImage.getFilePathInvalid()) {
                    showResultView()
                }
                binding.resultText.text = locations.size.toString()
            }
        }
    }

    open fun initViews() {
        shareDialog = ResultShareDialog(this)
        with(binding) {
            titleBar.setClickListener { _, _ ->
                onBackPressed()
            }
            titleBar.setTitle("计数结果")
            // With the ad feature enabled, a recount first goes through the rewarded ad. Otherwise
            // it recognizes directly, using the same steps as the rewardAd close callback.
            countFunctionView.setOnClickRecount {
                AnalyticsTracker.getInstance().track("count_result", "recount")
                // 触发激励广告重新识别
                if (AdConfigHolder.INSTANCE.isFeatureEnabled()) {
                    rewardAd.load()
                } else {
                    binding.loadingView.show()
                    if (RecognitionStore.imageUris.isEmpty()) {
                        val uri = Uri.parse(imagePath)
                        RecognitionStore.imageUris = listOf(uri)
                    }
                    viewModel.recognize(RecognitionStore.currentType, RecognitionStore.imageUris)
                }
            }
            // Opens the camera without finishing this screen.
            countFunctionView.setOnClickRePhotograph {
                AnalyticsTracker.getInstance().track("count_result", "replace")
                startActivity(Intent(this@ObjectScanCountResultActivity, GeneralCameraActivity::class.java))
            }

            countFunctionView.setOnClickShare {
                AnalyticsTracker.getInstance().track("count_result", "share")
                shareDialog?.show()
            }

            countFunctionView.setOnClickSave {
                AnalyticsTracker.getInstance().track("count_result", "save")
                // A fast repeat click is tracked but returns before the isSaving check, so it
                // neither saves nor toasts.
                if (DoubleClickGuard.isFastClick()) return@setOnClickSave
                if (isSaving) {
                    ToastUtil.show(getString(R.string.object_recognition_saving))
                    return@setOnClickSave
                }
                // Set before the coroutine starts, so a click that arrives while saving sees it
                // and only toasts.
                isSaving = true
                save()
            }

            shareDialog?.let { dialog ->
                dialog.setOnShareQQ {
                    AnalyticsTracker.getInstance().track("count_result", "share_qq")
                    // Each share captures a fresh JPEG of ctlShareParent into the scan cache
                    // directory.
                    SystemShareHelper.shareToQQ(this@ObjectScanCountResultActivity, captureShareUri(), dialog)
                }
                dialog.setOnShareWx {
                    AnalyticsTracker.getInstance().track("count_result", "share_wx")
                    // On devices that pass the manufacturer check, the captured file is shared.
                    // Elsewhere the bitmap itself is passed.
                    if (ManufacturerChecker.INSTANCE.isXiaomi()) {
                        WeChatHelper.INSTANCE.shareFile(context, captureShareUri().path?.let { File(it) }, 0, dialog)
                    } else {
                        WeChatHelper.shareImageWithDefaults(WeChatHelper.INSTANCE, saveShareBitmap(), 0, dialog, 0, 0, 24, null)
                    }
                }
                dialog.setOnSharePicture {
                    AnalyticsTracker.getInstance().track("count_result", "share_picture")
                    // Album export goes through the storage permission flow first.
                    checkStoragePermission()
                }
            }

            // Edits replace locations, so a later save stores the edited count and points.
            ivImage.setOnItemChanged { list ->
                binding.countNumberText.text = list.size.toString()
                locations.clear()
                locations.addAll(list)
            }

            // Click and show events are tracked with the ad position and the ad's description.
            exitAd.setOnAdResult { ad, _ ->
                AnalyticsTracker.getInstance().track(
                    "count_result_ad", String.format("%s_%s_click", ad.adPos, describeAd(ad))
                )
            }

            exitAd.setOnShow { ad, _ ->
                AnalyticsTracker.getInstance().track(
                    "count_result_ad", String.format("%s_%s_show", ad.adPos, describeAd(ad))
                )
            }
        }
    }

    /**
     * If permission is granted, the view is exported at once. If a rationale should be shown, the
     * settings dialog is offered. Otherwise an explanation dialog appears, and its confirm button
     * launches the system request, whose answer arrives in permissionLauncher.
     */
    fun checkStoragePermission() {
        // 检查存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveToGallery(saveShareBitmap(), this)
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showOpenSettingsDialog()
            } else {
                // Stored in permissionDialog so that permissionLauncher can dismiss it later.
                permissionDialog = RequestPermissionDialog(
                    this,
                    getString(R.string.write_file_permission_title),
                    getString(R.string.write_file_permission_desc),
                ) {
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                permissionDialog!!.show()
            }
        }
    }

    /**
     * 显示引导对话框
     */
    fun showGuideDialog() {
        // shouldShowGuide is cleared from the dialog's callback. Until that runs, each visit shows
        // the tips again.
        if (GuideSettings.shouldShowGuide) {
            ScanCountTipsDialog(this) {
                GuideSettings.shouldShowGuide = false
            }.show()
        }
    }

    /**
     * Tracks the page event, then tries the exit ad. If tryShow returns false, normal back
     * handling runs; otherwise the ad's dismiss callback finishes the activity.
     */
    override fun onBackPressed() {
        AnalyticsTracker.getInstance().track("count_result_ad", "page_show")
        if (!exitAd.tryShow()) {
            super.onBackPressed()
        }
    }

    /**
     * rewardAd is lazy, so touching it here creates it if it was never used before it is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitAd.destroy()
        rewardAd.release(false)
    }

    /**
     * Switches from the title and error state to the result state. The white background is also
     * what appears in the captured share image.
     */
    fun showResultView() {
        ViewVisibilityUtils.show(binding.ivImage)
        ViewVisibilityUtils.show(binding.countFunctionView)
        ViewVisibilityUtils.hide(binding.ctlTitle)
        binding.ctlShareParent.setBackgroundColor(Color.WHITE)
        ViewVisibilityUtils.invisible(binding.ctlError)
    }

    /**
     * Captures ctlShareParent, writes it as a JPEG with a new file name under the scan cache
     * directory, and returns the bitmap. Each call creates a new file.
     */
    fun saveShareBitmap(): Bitmap {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shareBitmap = ImageUtils.captureView(binding.ctlShareParent)
            val cacheDir = getScanPhotosCacheDir()
            // The cache directory is created if needed before the file is written into it.
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val sharedUri = Uri.fromFile(File(cacheDir, createPicFileName()))
            ImageUtils.saveBitmap(
                AppContext.get(), shareBitmap, sharedUri, Bitmap.CompressFormat.JPEG
            )
            return shareBitmap
        } else {
            TODO("VERSION.SDK_INT < O")
        }
    }

    /**
     * Does the same capture and write as saveShareBitmap, but returns the file Uri, whose path the
     * share helpers read.
     */
    fun captureShareUri(): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shareBitmap = ImageUtils.captureView(binding.ctlShareParent)
            val cacheDir = getScanPhotosCacheDir()
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val sharedUri = Uri.fromFile(File(cacheDir, createPicFileName()))
            ImageUtils.saveBitmap(
                AppContext.get(), shareBitmap, sharedUri, Bitmap.CompressFormat.JPEG
            )
            return sharedUri
        } else {
            TODO("VERSION.SDK_INT < O")
        }
    }

    /**
     * Positive choice opens this app's system details page, addressed through a package URI.
     */
    fun showOpenSettingsDialog() {
        OpenSettingDialog(this, R.drawable.ic_permission_storage, getString(R.string.permission_open_system_storage_desc)) { isOpen ->
            if (isOpen) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", AppContext.get().packageName, null)))
            }
        }.show()
    }

    /**
     * Copies the source image into the photos directory under a new name, then inserts or updates
     * the history rows on IO. The copy itself runs on lifecycleScope's main dispatcher before the
     * IO block.
     */
    open fun save() {
        lifecycleScope.launch {
            val srcFile = File(imagePath)
            val cropFile = File(getScanPhotosDir(), createPicFileName())
            if (srcFile.exists()) {
                // If the source file is missing, no copy is made, cropFile does not exist, and the
                // insert branch below runs.
                srcFile.copyTo(cropFile)
            }
            val cropFileUri = Uri.fromFile(cropFile).toString()

            withContext(Dispatchers.IO) {
                // The first save inserts. Once isSaved is true and the copy exists, later saves
                // update the rows that share logId.
                if (!cropFile.exists() || !isSaved) {
                    // add insert data to db
                    val data = countResult!!.data as BdCountResultsBean
                    // Remembered so the update branch can look these rows up.
                    logId = data.logId
                    val item = ScItem(
                        id = 0,
                        logId = data.logId,
                        path = cropFileUri,
                        type = countType.name,
                        subType = countType.name,
                        count = locations.size,
                        time = System.currentTimeMillis()
                    )
                    val record = ScRecord(
                        id = 0,
                        logId = data.logId,
                        path = cropFileUri,
                        type = countType.name,
                        itemList = locations.map {
                            // Stores x, y and isUserAdded for each point, with id 0; the name is
                            // not persisted.
                            ScRecordItem(id = 0, x = it.x, y = it.y, isUserAdded = it.isUserAdded)
                        }.toList()
                    )
                    ScanCountRecordStore.saveRecord(item, record)
                    isSaved = true
                } else {
                    // update data to db
                    val savedItem = HistoryDatabase.getInstance().scanCountDao().findItemByLogId(logId)
                    val savedRecord = HistoryDatabase.getInstance().scanCountDao().findRecordByLogId(logId)
                    val item = savedItem?.let {
                        ScItem(
                            id = it.id,
                            logId = it.logId,
                            path = it.path,
                            type = it.type,
                            subType = it.subType,
                            count = locations.size,
                            time = System.currentTimeMillis()
                        )
                    }
                    val record = savedRecord?.let {
                        ScRecord(
                            id = it.id,
                            logId = it.logId,
                            path = it.path,
                            type = it.type,
                            itemList = locations.map {
                                ScRecordItem(id = 0, x = it.x, y = it.y, isUserAdded = it.isUserAdded)
                            }.toList()
                        )
                    }

                    // If either row is not found, nothing is written, but the success toast still
                    // shows.
                    if (item != null && record != null) {
                        ScanCountRecordStore.saveRecord(item, record)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                ToastUtil.show(getString(R.string.object_recognition_save_suc))
            }
            // Runs after the toast on the main dispatcher, which allows the next save click.
            isSaving = false
        }
    }

    /**
     * Writes to the album on IO only if no earlier export has succeeded. The toast shows whenever
     * isGallerySaved is true.
     */
    fun saveToGallery(bitmap: Bitmap, context: Context) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                if (!isGallerySaved) isGallerySaved = ImageUtils.saveToAlbum(context, bitmap, createPicFileName())
            }
            withContext(Dispatchers.Main) {
                if (isGallerySaved) ToastUtil.show("已保存到相册")
            }
        }
    }
}
