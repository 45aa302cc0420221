/*
 * Shows text recognized from one or more images in an editable field next to a list of those
 * images, and lets the user copy it, save it or run recognition again. The first text and the
 * image list come from RecognitionStore, while reruns and saves go through OCRResultViewModel,
 * whose LiveData results arrive in onTextRecognized and onSaveResult. When AdConfigHolder's
 * feature flag is on, a rerun waits for a reward ad, and back may first show an interstitial whose
 * dismissal finishes the activity. Saving needs write storage permission, and every finish also
 * opens MainActivity.
 */
package com.talrobex.scan.business.camera.result

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrobex.ad.cache.AdBridgeLoader
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.camera.result.viewmodel.OCRResultViewModel
import com.talrobex.scan.business.home.MainActivity
import com.talrobex.scan.databinding.ActivityOcrResultBinding
import com.scan.aismy3cxifh329cdo.R
import recognition.RecognitionStore
import app.dialog.OpenSettingDialog
import app.dialog.RequestPermissionDialog
import appcontext.AppContext
import app.ad.AdConfigHolder
import analytics.AnalyticsTracker
import admodel.AdData
import app.ad.helper.InterstitialAdHelper
import app.ad.helper.RewardVideoAdHelper
import app.ad.helper.AdDescriptionKt.describeAd
import app.runtime.StatusBarHelper
import toast.ToastUtil
import click.DoubleClickGuard
class OCRResultActivity : BaseFrameActivity() {
    private var permissionDialog: RequestPermissionDialog? = null
    /**
     * Flipped on each accepted toggle click before the animation starts, so the icon picked when
     * the animation ends matches the new state.
     */
    private var expanded = false
    /**
     * True from animation start until animation end; toggle clicks in that window are dropped.
     */
    private var animating = false

    /**
     * NONE does no locking, so the binding must only be reached from one thread; here every access
     * is a lifecycle or click callback.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityOcrResultBinding.inflate(layoutInflater)
    }

    private val viewModel: OCRResultViewModel by viewModels()

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onStoragePermissionResult(granted)
        }

    /**
     * Dismissal calls finish, which opens MainActivity; onBackPressed relies on this when tryShow
     * returns true.
     */
    private val interstitialAd by lazy(LazyThreadSafetyMode.NONE) {
        InterstitialAdHelper(this, "image_recognition_exit_interstitial", false).also {
            it.setOnDismiss { finish() }
        }
    }

    /**
     * Any failure, including a load error, hides the spinner shown by onReplaceClick, so the
     * screen is not left blocked.
     */
    private val rewardAd by lazy(LazyThreadSafetyMode.NONE) {
        RewardVideoAdHelper(this, "image_recognition_unlock_reward", true).apply {
            setOnFail {
                ToastUtil.show(getString(R.string.reward_ad_load_error))
                binding.loadingView.hide()
            }
            // Recognition reruns only when the reward was earned and no other ad follows; on a skip
            // the spinner from onReplaceClick is stopped.
            setOnClosed { _, rewarded, anotherAdFollows ->
                if (rewarded) {
                    if (!anotherAdFollows) {
                        viewModel.recognize(RecognitionStore.imageUris)
                    }
                } else {
                    ToastUtil.show(getString(R.string.reward_ad_skipped))
                    binding.loadingView.hide()
                }
            }
        }
    }

    /**
     * bindRecognitionResult can call finish when no stored result exists, and the calls after it
     * still run in that case.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(binding.root)

        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_theme))
        // The top padding equals the status bar height, so content starts below the bar coloured
        // on the line above.
        binding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        setupClickListeners()
        bindRecognitionResult()
        loadFeedAd()
        interstitialAd.load()
        AnalyticsTracker.getInstance().track("characters_result_ad", "page_show")
    }

    private fun onGuideAnimationUpdate(animator: ValueAnimator) {
        setGuidePercent(animator.animatedValue as Float)
    }

    /**
     * guidePercent is a fraction of the parent's size, and assigning layoutParams back makes the
     * new position take effect.
     */
    private fun setGuidePercent(percent: Float) {
        val layoutParams = binding.guideline.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.guidePercent = percent
        binding.guideline.layoutParams = layoutParams
    }

    private fun animateGuide(expand: Boolean) {
        // Expanding moves the guide from 0.5 to 0.0, and collapsing moves it back. At 100 ms into
        // the 200 ms linear run, the guide sits at 0.25.
        val (startValue, endValue) = if (expand) 0.5f to 0.0f else 0.0f to 0.5f
        ValueAnimator.ofFloat(startValue, endValue).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener { onGuideAnimationUpdate(it) }
            // The first listener only raises the animating flag at start; the second clears it at
            // end and shows the shrink icon when expanded, or the open icon otherwise.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    binding.ivToggle.setImageResource(if (expanded) R.drawable.ic_ocr_result_shrink else R.drawable.ic_ocr_result_open)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    /**
     * A granted permission saves at once. Where the system advises a rationale, the settings
     * dialog appears instead of a prompt. Otherwise the system prompt is launched, and its answer
     * reaches onStoragePermissionResult.
     */
    private fun checkStoragePermissionAndSave() {
        val perm = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) {
            saveRecognizedText()
            return
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
            showStoragePermissionDialog()
            return
        }
        storagePermissionLauncher.launch(perm)
    }

    private fun copyResultToClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the field's current text, including any user edits, not the stored result.
        clipboard.setPrimaryClip(ClipData.newPlainText("result", binding.etResult.text))
        ToastUtil.show(getString(R.string.identity_result_copy_suc))
    }

    /**
     * Every exit path, whether back, interstitial dismissal or a missing result, opens
     * MainActivity before this activity closes.
     */
    override fun finish() {
        startActivity(Intent(this, MainActivity::class.java))
        super.finish()
    }

    private fun bindRecognitionResult() {
        val res = RecognitionStore.result
        // A missing result or null data finishes the screen; non-null data must be a String, or
        // the cast throws ClassCastException.
        if (res?.data == null) {
            finish()
        } else {
            binding.etResult.setText(res.data as String)
        }
        // The list shows the same RecognitionStore.imageUris that a rerun passes to recognize.
        binding.rvImages.layoutManager = LinearLayoutManager(this)
        val images = RecognitionStore.imageUris
        binding.rvImages.adapter = OCRImagesAdapter(this, images)
        // Observers are bound to this activity's lifecycle, so results arrive only while it is
        // started.
        viewModel.textResult().observe(this) { onTextRecognized(it) }
        viewModel.saveResult().observe(this) { onSaveResult(it) }
    }

    private fun setupClickListeners() {
        binding.titleBar.run {
            // The title bar's back goes through onBackPressed, so it gets the same interstitial
            // chance as the system back.
            setClickListener { _, _ -> onBackPressed() }
        }
        binding.ivToggle.setOnClickListener(::onToggleClick)
        binding.btnCopy.setOnClickListener(::onCopyClick)
        binding.btnReplace.setOnClickListener(::onReplaceClick)
        binding.btnSave.setOnClickListener(::onSaveClick)
    }

    private fun onToggleClick(v: View) {
        // Ignoring clicks mid-animation keeps expanded in step with the guide position.
        if (animating) {
            return
        }
        expanded = !expanded
        animateGuide(expanded)
    }

    private fun onCopyClick(v: View) {
        // When isFastClick returns true, the tap is dropped without tracking or copying.
        if (DoubleClickGuard.isFastClick()) {
            return
        }
        AnalyticsTracker.getInstance().track("identify_result", "copy")
        copyResultToClipboard()
    }

    private fun onReplaceClick(v: View) {
        if (DoubleClickGuard.isFastClick()) {
            return
        }
        AnalyticsTracker.getInstance().track("identify_result", "replace")
        // The spinner is shown before either path. It is hidden by onTextRecognized, or by the
        // reward ad's failure or skip handlers.
        binding.loadingView.show()
        // With the feature on, recognition waits for the reward ad's closed callback instead of
        // starting here.
        if (AdConfigHolder.INSTANCE.isFeatureEnabled()) {
            rewardAd.load()
        } else {
            viewModel.recognize(RecognitionStore.imageUris)
        }
    }

    private fun onSaveClick(v: View) {
        if (DoubleClickGuard.isFastClick()) {
            return
        }
        AnalyticsTracker.getInstance().track("identify_result", "save")
        checkStoragePermissionAndSave()
    }

    /**
     * A denial the system will ask about again shows nothing more; once it will not ask again,
     * the settings dialog is offered.
     */
    private fun onStoragePermissionResult(granted: Boolean) {
        permissionDialog?.dismiss()
        // A grant saves immediately, without a second click.
        if (granted) {
            saveRecognizedText()
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            showStoragePermissionDialog()
        }
    }

    override fun onBackPressed() {
        // When tryShow returns true, the ad's dismiss callback finishes later, so finish is not
        // called here.
        if (interstitialAd.tryShow()) {
            return
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad helpers are released only after super.onDestroy has run.
        interstitialAd.destroy()
        rewardAd.release(false)
    }

    /**
     * The feed ad loads and shows by itself into adContainer, and click and show events are
     * tracked as slot, description and action joined by underscores in the format strings below.
     */
    private fun loadFeedAd() {
        val callback = object : AdBridgeLoader.AdListener() {
            override fun onClicked(ad: AdData?) {
                // A null ad is skipped without tracking.
                ad ?: return
                val slot = ad.adPos
                val desc = describeAd(ad)
                AnalyticsTracker.getInstance().track("characters_result_ad", "%s_%s_click".format(slot, desc))
            }

            override fun onShow(ad: AdData?) {
                ad ?: return
                val slot = ad.adPos
                val desc = describeAd(ad)
                AnalyticsTracker.getInstance().track("characters_result_ad", "%s_%s_show".format(slot, desc))
            }
        }
        val boundLoader = AdBridgeLoader.Builder().run {
            setActivity(this@OCRResultActivity)
            setLifecycleOwner(this@OCRResultActivity)
            setAdPos("image_recognition_result_feed")
            setAutoLoad(true)
            setAutoShow(true)
            setContainer(binding.adContainer)

            setAdListener(callback)
            build()
        }
        // The loader is added as a lifecycle observer so it follows this activity's lifecycle.
        lifecycle.addObserver(boundLoader)
    }

    private fun saveRecognizedText() {
        val text = binding.etResult.text
        // Whitespace-only text counts as empty, so "  \n" trims to nothing and only shows the
        // toast, while non-empty text is saved untrimmed.
        if (text.trim().isNotEmpty()) {
            viewModel.save(text.toString())
        } else {
            ToastUtil.show(getString(R.string.can_not_save_empty_content))
        }
    }

    private fun showStoragePermissionDialog() {
        val desc = getString(R.string.permission_open_system_storage_desc)
        // The callback gets a boolean, and only true opens this app's system details page, where
        // storage access can be granted by hand.
        OpenSettingDialog(this, R.drawable.ic_permission_storage, desc, {
            if (it) {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    ).setData(
                        Uri.fromParts("package", AppContext.get().packageName, null)
                    )
                )
            }
        }).show()
    }

    /**
     * The spinner is hidden in both cases; a null result means recognition failed and the previous
     * text stays in the field.
     */
    private fun onTextRecognized(text: String?) {
        binding.loadingView.hide()
        if (text != null) {
            binding.etResult.setText(text)
        } else {
            ToastUtil.show(getString(R.string.toast_identity_error))
        }
    }

    /**
     * The save outcome is reported only by a toast, and the text field is left as it is.
     */
    private fun onSaveResult(success: Boolean) {
        ToastUtil.show(
            getString(
                if (success) R.string.identity_result_save_suc
                else R.string.identity_result_save_failure
            )
        )
    }
}
