/*
 * Shows the result of an image recognition and lets the user keep it in history. The shared
 * recognition result and its first image URI are read once. The typed response is turned into
 * RecognitionItem pages, shown in a horizontal list that snaps one page at a time, with a page
 * indicator. A guideline animation expands or collapses the result panel. The save button copies
 * the image and writes one history record. A feed ad and an exit interstitial are shown around
 * this flow, and analytics go under an id picked from the recognition type.
 */
package com.talrobex.scan.business.camera.result

import app.ad.helper.InterstitialAdHelper
import app.ad.helper.AdDescriptionKt.describeAd
import admodel.AdData
import analytics.AnalyticsTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import recognition.bdapi.RecognitionResult
import click.DoubleClickGuard
import com.bumptech.glide.Glide
import com.talrobex.ad.cache.AdBridgeLoader
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.bdapi.data.BdAnimalPlantResultBean
import com.talrobex.scan.business.bdapi.data.BdCarResultBean
import com.talrobex.scan.business.bdapi.data.BdDishResultBean
import com.talrobex.scan.business.bdapi.data.BdFruitVegResultBean
import com.talrobex.scan.business.bdapi.data.BdGeneralResultBean
import com.talrobex.scan.business.camera.result.adapter.ObjectRecognitionResultAdapter
import com.talrobex.scan.databinding.ActivityObjectRecognitionResultBinding
import com.scan.aismy3cxifh329cdo.R
import history.HistoryRecordStore
import history.ImageItem
import history.ScanRecord
import history.ScanRecordItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.RecognitionItem
import recognition.RecognitionStore
import recognition.RecognitionType
import toast.ToastUtil
import app.runtime.StatusBarHelper
import app.runtime.FileStorageKt.createPicFileName
import app.runtime.FileStorageKt.getScanPhotosDir
import java.io.File

open class ObjectRecognitionResultActivity : BaseFrameActivity() {

    /**
     * True while the panel is expanded, which means the guideline sits at 0. It is flipped before
     * the animation starts, so the end listener already sees the new state.
     */
    private var isExpanded = false
    /**
     * Set true by the animation's start listener and cleared by its end listener. Taps on the
     * expand button are ignored while it is true.
     */
    private var isAnimating = false
    /**
     * Filled in by buildItems as a side effect and stored with both history entries. It stays 0
     * when the type falls into the else branch.
     */
    private var logId = 0L
    /**
     * Set before save() runs, so a second tap only shows the success toast. This holds even while
     * the first save is still running.
     */
    private var isSaved = false
    /**
     * File path of the first image URI, set in loadResult and read by save(). It stays empty until
     * loadResult has run.
     */
    private var imagePath = ""

    /**
     * Subclasses can return false so the exit interstitial is never loaded. onBackPressed still
     * calls tryShow regardless.
     */
    open val shouldLoadAd = true

    val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivityObjectRecognitionResultBinding.inflate(layoutInflater)
    }

    private val recognitionType = RecognitionStore.currentType

    private val adapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        ObjectRecognitionResultAdapter(this)
    }

    /**
     * Because onBackPressed skips the normal back handling when this ad shows, dismissing the ad
     * is what finishes the activity.
     */
    private val exitAd by lazy(mode = LazyThreadSafetyMode.NONE) {
        InterstitialAdHelper(this, "image_recognition_exit_interstitial", false).apply {
            setOnDismiss {
                finish()
            }
        }
    }

    /**
     * Null for ALL_RECOGNITION and any other unlisted type. In that case every analytics call in
     * this class is skipped.
     */
    private val sourceId by lazy(mode = LazyThreadSafetyMode.NONE) {
        when (RecognitionStore.currentType) {
            RecognitionType.ANIMAL_RECOGNITION -> "animal_result_ad"
            RecognitionType.PLANT_RECOGNITION -> "plant_result_ad"
            RecognitionType.CAR_RECOGNITION -> "car_result_ad"
            RecognitionType.FRUIT_VEGE_RECOGNITION -> "fruits_result_ad"
            RecognitionType.DISHES_RECOGNITION -> "food_result_ad"
            else -> null
        }
    }

    /**
     * The root is padded by the status bar height so content starts below the recoloured bar.
     * initViews runs before loadResult, so the list already has its layout manager and adapter
     * when items arrive.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(binding.root)
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_theme))
        binding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        initViews()
        loadResult()
        loadFeedAd()
        if (shouldLoadAd) {
            exitAd.load()
        }
        sourceId?.let {
            AnalyticsTracker.getInstance().track(it, "page_show")
        }
    }


    /**
     * Casts result.data to the bean class that matches the current type; a mismatched bean throws
     * ClassCastException. Each branch also records the response's logId. Car items additionally
     * receive the response-level colorResult.
     */
    private fun buildItems(result: RecognitionResult): List<RecognitionItem> {

        return when (recognitionType) {
            RecognitionType.ANIMAL_RECOGNITION, RecognitionType.PLANT_RECOGNITION -> {
                val data = result.data as BdAnimalPlantResultBean
                logId = data.logId
                data.result.map {
                    RecognitionItem(it)
                }
            }

            RecognitionType.FRUIT_VEGE_RECOGNITION -> {
                val data = result.data as BdFruitVegResultBean
                logId = data.logId
                data.result.map {
                    RecognitionItem(it)
                }
            }

            RecognitionType.DISHES_RECOGNITION -> {
                val data = result.data as BdDishResultBean
                logId = data.logId
                data.result.map {
                    RecognitionItem(it)
                }
            }

            RecognitionType.ALL_RECOGNITION -> {
                val data = result.data as BdGeneralResultBean
                logId = data.logId
                data.result.map {
                    RecognitionItem(it)
                }
            }

            RecognitionType.CAR_RECOGNITION -> {
                val data = result.data as BdCarResultBean
                logId = data.logId
                data.result.map {
                    RecognitionItem(it, data.colorResult)
                }
            }

            else -> emptyList()
        }
    }

    /**
     * The layout params are assigned back to the view so the ConstraintLayout applies the new
     * percentage.
     */
    private fun updateGuidePercent(guidePercent: Float) {
        val params = binding.guideline.layoutParams as ConstraintLayout.LayoutParams
        params.guidePercent = guidePercent
        binding.guideline.layoutParams = params
    }

    /**
     * Expanding moves the guideline from 0.3 to 0 over 200 ms at linear speed, for example about
     * 0.15 at 100 ms. Collapsing runs from 0 to 0.3. One listener marks the start and the other
     * clears the flag and swaps the icon at the end. The icon follows isExpanded, which the caller
     * has already toggled.
     */
    private fun animateResult(expand: Boolean) {
        val (start, end) = if (expand) 0.3f to 0f else 0f to 0.3f
        val animator = ValueAnimator.ofFloat(start, end)
        animator.duration = 200
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { valueAnimator ->
            updateGuidePercent(valueAnimator.animatedValue as Float)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                binding.ivExpand.setImageResource(
                    if (isExpanded) R.drawable.ic_ocr_result_shrink else R.drawable.ic_ocr_result_open
                )
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.start()
    }

    /**
     * A missing result finishes the activity at once. An empty URI list makes first() throw, and a
     * URI without a path makes the !! throw. The indicator's point count equals the number of
     * items, so there is one dot per page.
     */
    open fun loadResult() {
        val result = RecognitionStore.result ?: run {
            finish()
            return
        }

        val imageUri = RecognitionStore.imageUris.first()
        imagePath = imageUri.path!!
        Glide.with(this)
            .load(imageUri)
            .centerInside().into(binding.ivImage)

        val items = buildItems(result)
        binding.indicator.setPointCount(items.size)

        adapter.setItems(items)
    }

    /**
     * The title bar's back action goes through onBackPressed, so it also gets a chance to show the
     * exit ad.
     */
    open fun initViews() {
        binding.titleBar.setClickListener { _, _ ->
            onBackPressed()
        }
        binding.ivExpand.setOnClickListener {
            if (isAnimating) return@setOnClickListener
            isExpanded = !isExpanded
            animateResult(isExpanded)
        }
        binding.btnSave.setOnClickListener {
            // Rapid repeated taps are dropped before isSaved is checked.
            if (DoubleClickGuard.isFastClick()) return@setOnClickListener

            if (isSaved) {
                ToastUtil.show(getString(R.string.object_recognition_save_suc))
                return@setOnClickListener
            }

            isSaved = true
            save()
        }
        binding.rvResult.let {
            val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.layoutManager = layoutManager
            it.adapter = adapter
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(it)
            // On each scroll state change, the view the snap helper would settle on gives the
            // indicator its position. When no child is attached the result is null and the
            // indicator is left unchanged.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val snapView = snapHelper.findSnapView(recyclerView.layoutManager)
                    if (snapView != null) {
                        val currentPosition = layoutManager.getPosition(snapView)
                        binding.indicator.setCurrentSelectIndex(currentPosition)
                    }
                }
            })
        }
    }

    /**
     * The loader loads and shows the feed ad into adContainer by itself. Registering it as a
     * lifecycle observer ties it to this activity's lifecycle. Show and click events are tracked
     * under sourceId with names built as adPos, ad description and suffix, for example
     * "pos_desc_show".
     */
    private fun loadFeedAd() {
        val adLoader = AdBridgeLoader.Builder()
            .setActivity(this)
            .setLifecycleOwner(this)
            .setAdPos("image_recognition_result_feed")
            .setAutoLoad(true)
            .setAutoShow(true)
            .setContainer(binding.adContainer)
            .setAdListener(object : AdBridgeLoader.AdListener() {

                override fun onClicked(adData: AdData?) {
                    adData?.let {
                        sourceId?.let { id ->
                            AnalyticsTracker.getInstance().track(
                                id,
                                "%s_%s_click"
                                    .format(adData.adPos, describeAd(adData))
                            )
                        }
                    }
                }

                override fun onShow(adData: AdData?) {
                    adData?.let {
                        sourceId?.let { id ->
                            AnalyticsTracker.getInstance().track(
                                id,
                                "%s_%s_show"
                                    .format(adData.adPos, describeAd(adData))
                            )
                        }
                    }
                }
            })
            .build()
        lifecycle.addObserver(adLoader)
    }

    /**
     * When tryShow returns true, closing is deferred to the ad's dismiss callback.
     */
    override fun onBackPressed() {
        if (!exitAd.tryShow()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        exitAd.destroy()
    }

    /**
     * Runs in lifecycleScope, so the file copy happens on that scope's main dispatcher before the
     * work switches to IO. If the preview file is missing, nothing is copied, but the record still
     * points at the new file's URI. copyTo without overwrite throws if a file with the generated
     * name already exists.
     */
    private fun save() {
        lifecycleScope.launch {
            val previewFile = File(imagePath)
            val saveFile = File(getScanPhotosDir(), createPicFileName())
            if (previewFile.exists()) {
                previewFile.copyTo(saveFile)
            }

            // The URI of the saved copy, not of the preview, is what both history entries
            // reference.
            val imageUri = Uri.fromFile(saveFile).toString()
            withContext(Dispatchers.IO) {
                val items = adapter.getData()
                // The first item's category and score become the summary stored in ImageItem; a
                // result without items is saved with an empty summary.
                val mainItem = items.firstOrNull()
                val imageItem = ImageItem(
                    0,
                    imageUri,
                    recognitionType.name,
                    mainItem?.category ?: "",
                    mainItem?.score ?: 0.0,
                    logId,
                    System.currentTimeMillis()
                )

                // Every adapter item becomes one record item. Null names and descriptions are
                // stored as empty strings.
                val scanItems = items.map {
                    ScanRecordItem(
                        0,
                        it.name ?: "",
                        it.category,
                        it.score,
                        it.imageUrl,
                        it.baikeUrl,
                        it.description ?: ""
                    )
                }
                val scanRecord = ScanRecord(0, imageUri, recognitionType.name, logId, scanItems)
                // The summary entry and the detailed record are handed over together in one call.
                HistoryRecordStore.saveRecord(imageItem, scanRecord)
            }
            // The toast is shown on the main thread once the store call has returned.
            withContext(Dispatchers.Main) {
                ToastUtil.show(getString(R.string.object_recognition_save_suc))
            }
        }
    }
}
