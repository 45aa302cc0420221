/*
 * Shows a picked photo while the view model turns it into a cartoon, art or old-age version, then
 * shows the result and lets the user save it to the gallery. onCreate sets the loading layout,
 * runs a fake progress bar and starts processing based on the stored recognition type. Each result
 * bitmap from the view model switches the screen to the result panel. Saving either waits for a
 * rewarded ad or runs at once; it then checks storage permission, writes the bitmap and deletes a
 * camera-taken source file. The saved and previewShown flags control repeat saves and what back
 * does.
 */
package com.talrobex.scan.business.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ad.AdConfigHolder
import app.ad.helper.InterstitialAdHelper
import app.ad.helper.RewardVideoAdHelper
import app.dialog.OpenSettingDialog
import app.dialog.RequestPermissionDialog
import app.runtime.ImageUtils
import recognition.ImageSelectionStore
import recognition.RecognitionType
import log.Logger
import com.talrobex.scan.business.camera.model.MeituViewModel
import com.talrobex.scan.databinding.ActivityMeituSaveBinding
import com.scan.aismy3cxifh329cdo.R
import idphoto.api.IdentifyResult
import appcontext.AppContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toast.ToastUtil
import click.DoubleClickGuard

class MeiTuSaveActivity : AppCompatActivity() {

    private val binding by lazy {
        ActivityMeituSaveBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<MeituViewModel>()

    private  val tag ="MeiTuSaveActivity"

    companion object{
        fun createIntent() = Intent(AppContext.get(),MeiTuSaveActivity::class.java)
    }

    /**
     * Lazy with no locking, so it must only be touched on the main thread. When the ad is
     * dismissed the activity finishes, so a back press that shows the ad leaves the page only
     * after the ad closes.
     */
    private val exitAd by lazy(mode = LazyThreadSafetyMode.NONE) {
        InterstitialAdHelper(this, "meitu_exit_interstitial", false).apply {
            setOnDismiss {
                finish()
            }
        }
    }

    private val rewardAd by lazy(LazyThreadSafetyMode.NONE) {
        RewardVideoAdHelper(this, "meitu_unlock_reward", true).apply {
            setOnFail {
                ToastUtil.show(getString(R.string.reward_ad_load_error))
            }
            // The image is saved only when the reward was granted and no other ad follows.
            // The skipped toast appears only when no reward was granted.
            setOnClosed { _, rewarded, anotherAdFollows ->
                if (rewarded) {
                    if (!anotherAdFollows){
                        saveImage()
                    }
                } else {
                    ToastUtil.show(getString(R.string.meitu_reward_ad_skipped))
                }
            }
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. The grant result goes to onPermissionResult.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onPermissionResult)

    private var dialog: RequestPermissionDialog? = null

    /**
     * Set to true only after a gallery save succeeds. After that, onSaveClick shows a toast
     * instead of saving again.
     */
    private var saved = false

    /**
     * True while the original photo is shown by showOriginalPhoto. Back then returns to the result
     * instead of leaving the page.
     */
    private var previewShown = false

    override fun onBackPressed() {
        // The flag is cleared even when no result bitmap exists yet, so a second back press goes
        // on to the exit path.
        if (previewShown){
            val result=viewModel.resultBitmap.value
            if (result!=null){
                showResultImage(result)
            }
            previewShown=false
        }else if (!exitAd.tryShow()) {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        enterPageView()
        // Every new bitmap from the view model swaps the loading layout for the result layout.
        viewModel.resultBitmap.observe(this, ::onPhotoChanged)
        binding.ivBack.setOnClickListener(::onBackClick)
        binding.btnShowResult.setOnClickListener(::onRestoreClick)
        binding.btnOriginal.setOnClickListener(::onOriginalClick)
        // With the feature off, the button gets a different label and onSaveClick skips the reward
        // ad.
        if (!AdConfigHolder.INSTANCE.isFeatureEnabled()) {
            binding.btnSave.text = getString(R.string.id_continue_save)
        }
        binding.btnSave.setOnClickListener(::onSaveClick)
        // Any emission, even null, closes the page. Only a non-null result shows its message
        // first.
        viewModel.identifyResult.observe(this, ::onSaveResult)
        // Loaded during setup so the exit ad has time to be ready before the user presses back.
        exitAd.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        exitAd.destroy()
        rewardAd.release(false)
    }

    private fun onPhotoChanged(bitmap: Bitmap) {
        showResultImage(bitmap)
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onRestoreClick(v: View) {
        val result=viewModel.resultBitmap.value
        if (result!=null){
            showResultImage(result)
        }

    }

    private fun onOriginalClick(v: View) {
        showOriginalPhoto()
    }

    private fun onSaveClick(v: View) {
        // Drops quick repeat taps so one press cannot start two ad loads or two saves.
        if (DoubleClickGuard.isFastClick()) {
            return
        }
        if (saved) {
            ToastUtil.showRes(R.string.id_save_image_already)
            return
        }
        // With the feature on, saving happens only later, through the rewarded branch of the
        // onClosed callback above.
        if (AdConfigHolder.INSTANCE.isFeatureEnabled()) {
            rewardAd.load()
        } else {
            saveImage()
        }
    }

    private fun onSaveResult(result: IdentifyResult?) {
        result?.let { ToastUtil.show(it.message) }
        finish()
    }

    /**
     * Closes the pending dialog, if one is set. Android reports no rationale after a denial when
     * further prompts are blocked, so that case sends the user to the settings dialog. A plain
     * first denial does nothing.
     */
    private fun onPermissionResult(granted: Boolean) {
        dialog?.dismiss()
        if (granted) {
            saveGeneratedPhoto()
            onStoragePermissionGranted()
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                showPermissionRationale()
            }
        }
    }

    /**
     * Only files not picked from the album, such as camera captures, are removed. This runs
     * whether or not the gallery save succeeded.
     */
    private fun onStoragePermissionGranted() {
        val image = ImageSelectionStore.getSelectedImage()
        if (!image.isFromAlbum) {
            ImageUtils.deleteImage(image.path)
        }
    }

    /**
     * Three paths: permission already granted saves at once; a pending rationale shows the
     * settings dialog; otherwise the system prompt opens.
     */
    private fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            saveGeneratedPhoto()
            onStoragePermissionGranted()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                showPermissionRationale()
            } else {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    private fun enterPageView() {
        binding.ivPhoto.setImageURI(ImageSelectionStore.imageUri())
        binding.ivBack.visibility = View.VISIBLE
        binding.ivPhoto.visibility = View.VISIBLE
        binding.progressView.visibility = View.VISIBLE
        binding.btnShowResult.visibility = View.INVISIBLE
        binding.loadingTitle.visibility = View.VISIBLE
        binding.loadingTip.visibility = View.VISIBLE
        binding.resultPanel.visibility = View.INVISIBLE


        // Simulated progress while the photo is being processed
        lifecycleScope.launch {
            // Starts at 0.01 and grows by 10% every 100 ms. After 46 steps, about 4.6 s, it passes
            // 0.8 and the loop stops, so the bar stays below 0.8 until a result arrives.
            var progress = 0.01f
            while (progress < 0.8f) {
                binding.progressView.setProgress(progress)
                progress *= 1.1f
                delay(100)
            }
        }
        // Only these three types are supported. Any other stored type throws here, during
        // onCreate.
        when (ImageSelectionStore.getRecognitionType()) {
            RecognitionType.CARTOON_CAMERA -> viewModel.processCartoon(ImageSelectionStore.getSelectedImage().path)
            RecognitionType.ART_CAMERA -> viewModel.processArt(ImageSelectionStore.getSelectedImage().path)
            RecognitionType.OLD_CAMERA -> viewModel.processOld(ImageSelectionStore.getSelectedImage().path)
            else -> throw IllegalArgumentException(
                "Value must be in ${RecognitionType.CARTOON_CAMERA},${RecognitionType.ART_CAMERA},${RecognitionType.OLD_CAMERA}."
            )
        }
    }



    /**
     * Shows the result layout: progress and loading texts hidden, result panel and back arrow
     * visible, bitmap in the photo view.
     */
    private  fun showResultImage(bitmap: Bitmap){
        binding.progressView.setProgress(100f)
        binding.ivBack.visibility = View.VISIBLE
        binding.ivPhoto.visibility = View.VISIBLE
        binding.progressView.visibility = View.INVISIBLE
        binding.btnShowResult.visibility = View.INVISIBLE
        binding.loadingTitle.visibility = View.INVISIBLE
        binding.loadingTip.visibility = View.INVISIBLE
        binding.resultPanel.visibility = View.VISIBLE
        binding.ivPhoto.setImageBitmap(bitmap)
    }

    private fun saveImage(){
        // Hides the result panel and loading views before the permission flow, which may show
        // dialogs over the photo.
        showPreviewState()
        requestStoragePermission()
    }

    private fun showPreviewState() {
        binding.ivBack.visibility = View.VISIBLE
        binding.ivPhoto.visibility = View.VISIBLE
        binding.progressView.visibility = View.INVISIBLE
        binding.btnShowResult.visibility = View.INVISIBLE
        binding.loadingTitle.visibility = View.INVISIBLE
        binding.loadingTip.visibility = View.INVISIBLE
        binding.resultPanel.visibility = View.INVISIBLE
    }

    private fun saveGeneratedPhoto() {
        val result = viewModel.resultBitmap.value
        if (result != null) {
            // A time of 1234567890 seconds gives the name "1234567890_art_photo".
            val name = "${timestampName()}_art_photo"
            Logger.d(tag, "save image to $name")
            // A failed save shows no toast and leaves saved false, so the user can press save
            // again.
            if (ImageUtils.saveToGallery(this, result, name, "Generated photo for Id card")) {
                saved = true
                ToastUtil.showRes(R.string.save_already)
            }
        }
    }

    private fun showOriginalPhoto(){
        // Hides the back arrow and shows the restore button. Restore, or back through
        // previewShown, brings the result bitmap back.
        binding.ivBack.visibility = View.INVISIBLE
        binding.ivPhoto.visibility = View.VISIBLE
        binding.progressView.visibility = View.INVISIBLE
        binding.btnShowResult.visibility = View.VISIBLE
        binding.loadingTitle.visibility = View.INVISIBLE
        binding.loadingTip.visibility = View.INVISIBLE
        binding.resultPanel.visibility = View.INVISIBLE
        binding.ivPhoto.setImageURI(ImageSelectionStore.imageUri())
        previewShown = true
    }

    private fun showPermissionRationale() {
        val desc =
            getString(R.string.permission_open_system_storage_desc)
        // If the user chooses to open settings, the callback starts this app's system details
        // screen, where storage permission can be granted by hand. Cancelling does nothing.
        val dlg =
            OpenSettingDialog(this, R.drawable.ic_permission_storage, desc) { openSetting ->
                if (openSetting) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", AppContext.get().packageName, null))
                    this.startActivity(intent)
                }
            }
        dlg.show()
    }

    /**
     * Whole seconds since the epoch, used as the unique prefix of saved file names.
     */
    private fun timestampName(): String = (System.currentTimeMillis() / 1000).toInt().toString()
}
