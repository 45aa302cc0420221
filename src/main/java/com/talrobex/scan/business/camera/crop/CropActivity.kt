/*
 * Shows the images held in RecognitionStore as a horizontally paging list in which the user can
 * move between pages, delete, replace or rotate the current one, and then start recognition. Start
 * may first pass through a reward ad, when the ad feature is enabled. It then crops every page one
 * after another, saves the bitmaps as JPEG cache files and hands their URIs to the view model's
 * recognize call. The view model's result opens a result screen chosen by
 * RecognitionStore.currentType. currentIndex, cropping and isPendingRecognize are shared by the
 * edit buttons, the scroll listener, the ad callbacks and the crop coroutine, and they decide
 * whether a second start crops again or only re-runs recognition.
 */
package com.talrobex.scan.business.camera.crop

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import recognition.RecognitionStore
import recognition.RecognitionType
import log.Logger
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.camera.GeneralCameraActivity
import com.talrobex.scan.business.camera.crop.adapter.CropImageAdapter
import com.talrobex.scan.business.camera.crop.viewmodel.CropActivityViewModel
import com.talrobex.scan.business.camera.result.Image2DocResultActivity
import com.talrobex.scan.business.camera.result.OCRResultActivity
import com.talrobex.scan.business.camera.result.ObjectRecognitionResultActivity
import com.talrobex.scan.business.camera.result.ObjectScanCountResultActivity
import com.talrobex.scan.databinding.ActivityCropBinding
import com.talrobex.scan.util.FlowBus
import com.scan.aismy3cxifh329cdo.R
import com.theartofdev.edmodo.cropper.CropImageView
import appcontext.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ad.AdConfigHolder
import analytics.AnalyticsTracker
import app.ui.gone
import app.ui.visible
import app.ad.helper.RewardVideoAdHelper
import app.ad.helper.AdDescriptionKt.describeAd
import recognition.bdapi.ExcelTable
import recognition.bdapi.RecognitionResult
import rd.ConfigStorage
import app.runtime.StatusBarHelper
import app.runtime.FileStorageKt.createPicFileName
import app.runtime.FileStorageKt.getScanPhotosCacheDir
import app.runtime.ImageUtils.saveBitmap
import dialog.ConfirmDialog
import toast.ToastUtil
import click.DoubleClickGuard
import java.io.File

class CropActivity : BaseFrameActivity() {

    companion object {
        /**
         * With fromResult set to true, confirming the exit dialog leaves RecognitionStore as it is
         * instead of clearing it.
         */
        fun createIntent(context: Context, fromResult: Boolean = false): Intent {
            return Intent(context, CropActivity::class.java).putExtra("extra_key_from_result", fromResult)
        }
    }

    private val viewBinding: ActivityCropBinding by lazy {
        ActivityCropBinding.inflate(layoutInflater)
    }

    private val viewModel: CropActivityViewModel by viewModels()

    /**
     * Whenever the adapter invokes this callback, the next start crops the pages again instead of
     * re-sending the URIs that were already saved.
     */
    private val imageAdapter: CropImageAdapter = CropImageAdapter(this) {
        isPendingRecognize = false
    }

    private val snapHelper: PagerSnapHelper by lazy(LazyThreadSafetyMode.NONE) {
        PagerSnapHelper()
    }

    /**
     * Index of the page the edit buttons act on. The scroll listener sets it when scrolling goes
     * idle, updateImageList clamps it when the list shrinks, and the crop loop moves it page by
     * page.
     */
    private var currentIndex = 0

    /**
     * Set to true once cropped files are saved and recognition is requested. While it stays true,
     * start re-runs recognition on RecognitionStore.imageUris without cropping again.
     */
    private var isPendingRecognize = false

    // 是否从识别结果页面返回
    private var fromResultBack = false

    /**
     * The placement key is read from RecognitionStore.currentType when this lazy value is first
     * used, so it stays fixed for the life of the activity.
     */
    private val rewardAd: RewardVideoAdHelper by lazy(LazyThreadSafetyMode.NONE) {
        RewardVideoAdHelper(
            this,
            if (RecognitionStore.currentType.isRecognition) "image_recognition_unlock_reward" else "image_count_unlock_reward",
            true
        ).apply {
            // Hiding the loading view on failure leaves the page usable, so start can be tapped
            // again.
            setOnFail {
                ToastUtil.show(getString(R.string.reward_ad_load_error))
                viewBinding.loadingView.hide()
            }
            // Continues only when the reward was earned and no other ad follows. A skipped ad
            // hides the loading view and leaves the images as they are.
            setOnClosed { _, rewarded, anotherAdFollows ->
                if (rewarded) {
                    if (!anotherAdFollows) {
                        proceedAfterReward()
                    }
                } else {
                    ToastUtil.show(getString(R.string.reward_ad_skipped))
                    viewBinding.loadingView.hide()
                }
            }

            setOnShow {
                // Show and click events are logged only when the ad's route (`status`) is 0. Count
                // types also log under "count_ad".
                if (it.status == 0) {
                    val adShowLogKey = buildAdEventKey()
                    if (adShowLogKey != null) {
                        AnalyticsTracker.getInstance().track(adShowLogKey, "${it.source}_${describeAd(it)}_show")
                    }
                    if(RecognitionStore.currentType.isCount) {
                        AnalyticsTracker.getInstance().track("count_ad", "${it.source}_${describeAd(it)}_show")
                    }
                }
            }

            // Click events follow the same status-0 rule and key choice as show events, with a
            // "_click" suffix in place of "_show".
            setOnClicked {
                if (it.status == 0) {
                    val adClickLogKey = buildAdEventKey()
                    if (adClickLogKey != null) {
                        AnalyticsTracker.getInstance().track(adClickLogKey, "${it.source}_${describeAd(it)}_click")
                    }
                    if(RecognitionStore.currentType.isCount) {
                        AnalyticsTracker.getInstance().track("count_ad", "${it.source}_${describeAd(it)}_click")
                    }
                }
            }
        }
    }

    /**
     * Shared by the RecyclerView, the snap listener and the crop loop, which reads itemCount to
     * know how many pages to crop.
     */
    private val layoutManager: LinearLayoutManager by lazy(LazyThreadSafetyMode.NONE) {
        LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(viewBinding.root)
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT)
        // Top padding equal to the status bar height keeps the content below the status bar, which
        // is made transparent above.
        viewBinding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        // Read before the views are set up, because onBackPressed uses it to decide whether to
        // clear RecognitionStore.
        fromResultBack = intent.getBooleanExtra("extra_key_from_result", false)

        setupViews()
        observeViewModel()
    }

    /**
     * Posts on the "close_camera_page" channel of FlowBus for any listener, then finishes this
     * activity. Each result path calls it right after starting its result screen.
     */
    private fun closeCameraPage() {
        FlowBus.with("close_camera_page").post(lifecycleScope, "")
        finish()
    }

    /**
     * Back presses are ignored while cropping is true, so the crop coroutine is not cut off
     * halfway. The title bar's back button also comes through here.
     */
    override fun onBackPressed() {
        Logger.d("fzp", "onBackPressed")
        if (cropping) {
            return
        }

        AnalyticsTracker.getInstance().track("picture_identify_edit", "back")
        val dialog = ConfirmDialog(this, ConfirmDialog.TYPE_EXIT_CROP) {
            if (it == DialogInterface.BUTTON_POSITIVE) {
                AnalyticsTracker.getInstance().track("picture_identify_edit", "quit_pop_close")
                if (fromResultBack.not()) {
                    RecognitionStore.clear()
                }
                // Runs only on the positive button, so the activity closes only after the user
                // confirms.
                super.onBackPressed()
            } else {
                AnalyticsTracker.getInstance().track("picture_identify_edit", "quit_pop_click")
            }
        }

        dialog.setOnShowListener {
            AnalyticsTracker.getInstance().track("picture_identify_edit", "quit_pop_show")
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading rewardAd here creates the helper if it was never used, then releases it.
        rewardAd.release(false)
    }

    /**
     * Picks a result screen from the current type. An Excel result must hold a valid ExcelTable;
     * otherwise a toast is shown, the loading view is hidden and the user stays here. Any type not
     * listed closes the camera page without opening a result screen.
     */
    private fun navigateToResult() {
        when (RecognitionStore.currentType) {
            RecognitionType.TEXT_RECOGNITION -> {
                val intent = Intent(this, OCRResultActivity::class.java)
                startActivity(intent)
                closeCameraPage()
            }
            RecognitionType.PIC_2_WORD_RECOGNITION -> {
                val intent = Image2DocResultActivity.createIntent(this, false)
                startActivity(intent)
                closeCameraPage()
            }
            RecognitionType.PIC_2_EXCEL_RECOGNITION -> {
                val excelTable = RecognitionStore.result?.data as? ExcelTable
                if (excelTable != null && excelTable.isValid) {
                    val intent = Image2DocResultActivity.createIntent(this, false)
                    startActivity(intent)
                    closeCameraPage()
                } else {
                    ToastUtil.show(getString(R.string.toast_cast_to_excel_error))
                    viewBinding.loadingView.hide()
                }
            }
            RecognitionType.ANIMAL_RECOGNITION, RecognitionType.PLANT_RECOGNITION,
            RecognitionType.FRUIT_VEGE_RECOGNITION, RecognitionType.DISHES_RECOGNITION,
            RecognitionType.ALL_RECOGNITION, RecognitionType.CAR_RECOGNITION -> {
                val intent = Intent(this, ObjectRecognitionResultActivity::class.java)
                startActivity(intent)
                closeCameraPage()
            }
            RecognitionType.COUNT_STEEL_BAR, RecognitionType.COUNT_STEEL_PIPE, RecognitionType.COUNT_SQUARE_TUBE,
            RecognitionType.COUNT_WHEEL_BUCKLE, RecognitionType.COUNT_DISC_BUCKLE, RecognitionType.COUNT_SQUARE_TIMBER,
            RecognitionType.COUNT_ROUND_TIMBER, RecognitionType.COUNT_BEANS -> {
                val intent = Intent(this, ObjectScanCountResultActivity::class.java)
                startActivity(intent)
                closeCameraPage()
            }
            else -> {
                closeCameraPage()
            }
        }
    }


    /**
     * The page list is rebuilt from whatever RecognitionStore.imageList emits, and each
     * recognition result from the view model goes to handleRecognitionResult.
     */
    private fun observeViewModel() {
        RecognitionStore.imageList.observe(this) { croppedImageList ->
            updateImageList(croppedImageList)
        }

        viewModel.results.observe(this) { result ->
            handleRecognitionResult(result)
        }
    }

    /**
     * An empty list finishes the activity. Otherwise currentIndex is clamped to the new size: with
     * 3 images at index 2, a delete leaves 2 images and index 1. The previous and next buttons are
     * only hidden here; the scroll listener is what shows them again.
     */
    private fun updateImageList(croppedImageList: List<Uri>) {
        if (croppedImageList.isEmpty()) {
            finish()
            return
        }

        imageAdapter.setData(croppedImageList)

        if (currentIndex >= croppedImageList.size) {
            currentIndex = croppedImageList.lastIndex
        }

        viewBinding.cropFunctionView.apply {
            when {
                // 如果只有一张图片，则上下全隐藏
                croppedImageList.size == 1 -> {
                    setNextVisible(false)
                    setPreviousVisible(false)
                }

                // 如果是最后一张，则只隐藏下一张
                currentIndex == croppedImageList.lastIndex -> {
                    setNextVisible(false)
                }

                // 如果是第一张，则只隐藏上一张
                currentIndex == 0 -> {
                    setPreviousVisible(false)
                }
            }
        }
        viewBinding.indicator.setPointCount(croppedImageList.size)
        viewBinding.indicator.setCurrentSelectIndex(currentIndex)
        // Jumps without animation so that the page shown matches the clamped currentIndex.
        viewBinding.recyclerView.scrollToPosition(currentIndex)
    }

    /**
     * With null data, the loading view is hidden and isPendingRecognize stays as it was. After a
     * crop it is still true, so the next start retries recognition without cropping.
     */
    private fun handleRecognitionResult(result: RecognitionResult) {
        if (result.data == null) {
            viewBinding.loadingView.hide()
            ToastUtil.show(getString(R.string.toast_identity_error))
        } else {
            // Stored before navigation, because the Excel branch of navigateToResult reads
            // RecognitionStore.result.
            RecognitionStore.result = result
            navigateToResult()
        }
    }

    private fun setupViews() {
        with(viewBinding) {
            naviBar.setTitle(RecognitionStore.currentType.title)
            naviBar.setClickListener { _, _ ->
                onBackPressed()
            }

            cropFunctionView.apply {

                setOnClickNext {
                    buildEditEventKey()?.let {
                        AnalyticsTracker.getInstance().track(it, "next")
                    }
                    // Stops at the last page: with 3 images, next works only from index 0 or 1.
                    if (currentIndex < RecognitionStore.imageCount - 1) {
                        recyclerView.smoothScrollToPosition(currentIndex + 1)
                    }
                }

                setOnClickPrevious {
                    buildEditEventKey()?.let {
                        AnalyticsTracker.getInstance().track(it, "the_previous")
                    }
                    if (currentIndex > 0) {
                        recyclerView.smoothScrollToPosition(currentIndex - 1)
                    }
                }

                // Only asks the store to remove the image at currentIndex. The list and the
                // buttons change only when imageList emits and updateImageList runs.
                setOnClickDelete {
                    buildEditEventKey()?.let {
                        AnalyticsTracker.getInstance().track(it, "delete")
                    }
                    Logger.d("fzp", "delete: $currentIndex")
                    RecognitionStore.deleteImage(currentIndex)
                }

                setOnClickReplace {
                    buildEditEventKey()?.let {
                        AnalyticsTracker.getInstance().track(it, "replace")
                    }
                    if(RecognitionStore.currentType.isCount) {
                        AnalyticsTracker.getInstance().track("count_edit", "replace")
                    }

                    // The index is recorded before the camera opens, so the store knows which
                    // image the next photo should replace.
                    RecognitionStore.markReplaceIndex(currentIndex)
                    startActivity(Intent(this@CropActivity, GeneralCameraActivity::class.java))
                }

                setOnClickTurn90 {
                    buildEditEventKey()?.let {
                        AnalyticsTracker.getInstance().track(it, "turn_right")
                    }
                    if(RecognitionStore.currentType.isCount) {
                        AnalyticsTracker.getInstance().track("count_edit", "turn_right")
                    }

                    // Rotation is left to the adapter for the page at currentIndex only.
                    imageAdapter.rotate(currentIndex)
                }

                // Start always goes through requestReward, which applies the click guard and
                // decides whether an ad comes first.
                setOnStart {
                    requestReward()
                }

                setCurrentType(RecognitionStore.currentType)
            }

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = imageAdapter
            // 关闭动画
            recyclerView.itemAnimator = null
            // Snapping keeps exactly one page centred, which the idle callback below reads as the
            // current page.
            snapHelper.attachToRecyclerView(recyclerView)
            // 视图变换的监听
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Acts only when scrolling comes to rest. Example: with 3 images resting on
                // position 1, both buttons are shown; on position 0 previous is hidden, and on
                // position 2 next is hidden.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Nothing is updated when no snapped view can be found.
                        val centerView = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
                        //获取中间显示的View的位置...
                        val position = layoutManager.getPosition(centerView)
                        viewBinding.indicator.setCurrentSelectIndex(position)
                        currentIndex = position
                        Logger.d("fzp", "onScrollStateChanged idle: $currentIndex")

                        val isOnlyOneImage = imageAdapter.itemCount == 1
                        if (isOnlyOneImage) {
                            viewBinding.cropFunctionView.apply {
                                setNextVisible(false)
                                setPreviousVisible(false)
                            }
                        } else {
                            // 如果是第一张图
                            if (position == 0) {
                                viewBinding.cropFunctionView.apply {
                                    setPreviousVisible(false)
                                    setNextVisible(true)
                                }
                            } else if (position == layoutManager.itemCount - 1) {
                                viewBinding.cropFunctionView.apply {
                                    setPreviousVisible(true)
                                    setNextVisible(false)
                                }
                            } else {
                                viewBinding.cropFunctionView.apply {
                                    setPreviousVisible(true)
                                    setNextVisible(true)
                                }
                            }
                        }
                    }
                }
            })
            showGuideView()
        }
    }

    /**
     * The guide is shown at most once: the flag is marked as soon as it appears. It hides after 3
     * seconds in lifecycleScope, so the delay is cancelled if the activity is destroyed first.
     */
    private fun showGuideView() {
        if (ConfigStorage.shouldShowCropGuide()) {
            // 显示新手引导
            viewBinding.guideViewCrop.apply {
                visible()
                ConfigStorage.markCropGuideShown()
                lifecycleScope.launch {
                    delay(3 * 1000)
                    viewBinding.guideViewCrop.gone()
                }
            }
        }
    }


    /**
     * 奖励广告回调后或无需广告时，继续执行
     */
    private fun proceedAfterReward() {
        // If a crop has already produced files, only recognition runs again. Otherwise cropping
        // starts, unless a crop is already running.
        if (isPendingRecognize) {
            with(RecognitionStore) {
                viewModel.recognize(currentType, imageUris)
            }
        } else {
            if (!cropping) {
                // Set before the coroutine starts, so a second call made before the crop finishes
                // does not start another crop.
                cropping = true
                cropImages()
            }
        }
    }

    /**
     * True from the start of cropImages until the cropped files are saved. While it is true, back
     * presses and new crops are blocked.
     */
    private var cropping = false
    private fun requestReward() {
        // Quick repeated taps return before the loading view or the ad is touched.
        if (DoubleClickGuard.isFastClick()) {
            return
        }

        // The loading view stays up until the ad fails or is skipped, recognition fails, the Excel
        // check fails, or a result screen opens.
        viewBinding.loadingView.show()

        if (AdConfigHolder.INSTANCE.isFeatureEnabled()) {
            rewardAd.load()
        } else {
            proceedAfterReward()
        }
        // isFeatureEnabled is read a second time, so the logged branch depends on that second
        // reading.
        logRewardClick(AdConfigHolder.INSTANCE.isFeatureEnabled())
    }

    /**
     * With ads enabled, a per-type ad key and, for count types, "count_ad" record the reward
     * click. Without ads, a per-type "picture_identify_edit" value and, for count types,
     * "count_edit" record the start.
     */
    private fun logRewardClick(adFeatureEnabled: Boolean) {
        if (adFeatureEnabled) {
            val adClickLogKey = buildAdEventKey()
            if (adClickLogKey != null) {
                AnalyticsTracker.getInstance().track(adClickLogKey, "reward_click")
            }
            if(RecognitionStore.currentType.isCount) {
                AnalyticsTracker.getInstance().track("count_ad", "reward_click")
            }
        } else {
            val eventKey = when (RecognitionStore.currentType) {
                RecognitionType.TEXT_RECOGNITION -> {
                    "identify_characters"
                }
                RecognitionType.PIC_2_WORD_RECOGNITION -> {
                    "identify_word"
                }
                RecognitionType.PIC_2_EXCEL_RECOGNITION -> {
                    "identify_excel"
                }
                RecognitionType.ANIMAL_RECOGNITION -> {
                    "identify_animal"
                }
                RecognitionType.PLANT_RECOGNITION -> {
                    "identify_plant"
                }
                RecognitionType.FRUIT_VEGE_RECOGNITION -> {
                    "identify_fruits"
                }
                RecognitionType.DISHES_RECOGNITION -> {
                    "identify_food"
                }
                RecognitionType.CAR_RECOGNITION -> {
                    "identify_car"
                }
                else -> null
            }
            if (eventKey != null) {
                AnalyticsTracker.getInstance().track("picture_identify_edit", eventKey)
            }
            if(RecognitionStore.currentType.isCount) {
                AnalyticsTracker.getInstance().track("count_edit", "count")
            }
        }
    }

    /**
     * Yields exactly one bitmap and then closes: the completion listener sends the cropped bitmap
     * and closes the channel, and awaitClose keeps the flow open until that happens. Each call
     * replaces the view's completion listener.
     */
    private fun createCropFlow(cropImageView: CropImageView): Flow<Bitmap> {
        return callbackFlow {
            cropImageView.setOnCropImageCompleteListener { _, result ->
                trySend(result.bitmap)
                close()
            }
            cropImageView.getCroppedImageAsync()
            awaitClose()
        }
    }

    /**
     * 裁剪图片
     */
    private fun cropImages() {
        // The whole crop runs in lifecycleScope. The 100 ms delay lets the loading view appear
        // first. Each page is then scrolled into view, waited on for 1 second and cropped; collect
        // suspends until that page's flow closes, so pages are cropped strictly one after another.
        // With 3 pages this takes at least about 3 seconds before saving begins.
        lifecycleScope.launch {
            delay(100)
            val bitmapList = ArrayList<Bitmap>()
            withContext(Dispatchers.Main) {
                (0 until layoutManager.itemCount).map {
                    viewBinding.apply {
                        recyclerView.scrollToPosition(it)
                        indicator.setCurrentSelectIndex(it)
                        // The page shown is the one the edit buttons act on afterwards.
                        currentIndex = it

                        delay(1000)
                        // The view holder is looked up only after the page has been scrolled to
                        // and the delay has passed.
                        val holder = recyclerView.findViewHolderForAdapterPosition(it) as CropImageAdapter.VH

                        val cropImageView = holder.viewBinding.image
                        // 使用Flow异步裁剪, 但是是一个一个进行,
                        val flow = createCropFlow(cropImageView)
                        flow.collect { bitmap ->
                            bitmapList.add(bitmap)
                        }
                    }
                }
            }
            // Files are written off the main thread. Each bitmap gets a new name in the scan
            // photos cache directory and is saved as JPEG.
            withContext(Dispatchers.IO) {
                val startTime = System.currentTimeMillis()
                Logger.d("fzp", "裁剪开始")
                val uriList = bitmapList.map { bitmap ->
                    val cacheFile = File(getScanPhotosCacheDir(), createPicFileName())
                    val uri = Uri.fromFile(cacheFile)
                    saveBitmap(AppContext.get(), bitmap, uri, Bitmap.CompressFormat.JPEG)
                    uri
                }
                // The saved URIs replace RecognitionStore.imageUris. proceedAfterReward reuses
                // them when isPendingRecognize is true.
                RecognitionStore.imageUris = uriList
                cropping = false
                isPendingRecognize = true
                // The result reaches handleRecognitionResult through the results observer, not as
                // a return value.
                viewModel.recognize(RecognitionStore.currentType, uriList)
                Logger.d("fzp", "裁剪用时: ${System.currentTimeMillis() - startTime}")
            }
        }
    }

    /**
     * Returns null for count types and any type not listed, so count types log their ad events
     * only under "count_ad".
     */
    private fun buildAdEventKey(): String? {
        return when (RecognitionStore.currentType) {
            RecognitionType.TEXT_RECOGNITION -> {
                "identify_characters_ad"
            }
            RecognitionType.PIC_2_WORD_RECOGNITION -> {
                "word_identify_ad"
            }
            RecognitionType.PIC_2_EXCEL_RECOGNITION -> {
                "excel_identify_ad"
            }
            RecognitionType.ANIMAL_RECOGNITION -> {
                "identify_animal_ad"
            }
            RecognitionType.PLANT_RECOGNITION -> {
                "identify_plant_ad"
            }
            RecognitionType.FRUIT_VEGE_RECOGNITION -> {
                "identify_fruits_ad"
            }
            RecognitionType.DISHES_RECOGNITION -> {
                "identify_food_ad"
            }
            RecognitionType.CAR_RECOGNITION -> {
                "identify_car_ad"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Only text, Word and Excel types have a per-type edit key. For every other type the edit
     * buttons log nothing under this key.
     */
    private fun buildEditEventKey(): String? {
        return when (RecognitionStore.currentType) {
            RecognitionType.TEXT_RECOGNITION -> {
                "picture_identify_edit"
            }
            RecognitionType.PIC_2_WORD_RECOGNITION -> {
                "word_identify_edit"
            }
            RecognitionType.PIC_2_EXCEL_RECOGNITION -> {
                "excel_identify_edit"
            }
            else -> {
                null
            }
        }
    }
}
