/*
 * Lets the user pan and zoom a photo inside a fixed frame, then cuts out the part that stays
 * inside that frame. The first window focus stores the photo's on-screen rect as the frame.
 * Confirming runs the crop right away, or, when the ad feature is on, only after a rewarded ad
 * closes with the reward earned. The crop overlaps the stored frame with the photo's current rect,
 * renders the drawable at the current display scale, cuts out the overlap and hands the bitmap to
 * ImageSelectionStore. Its croppedImage observer then shows the result, opens
 * IDColorChooseActivity, records the photo choice in IdPhotoObject and closes this screen.
 */
package com.talrobex.scan.business.camera.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import app.ad.AdConfigHolder
import app.ad.helper.RewardVideoAdHelper
import app.runtime.StatusBarHelper
import app.ui2.IdConfirmDialog
import recognition.ImageSelectionStore
import log.Logger
import kotlinx.coroutines.launch
import appcontext.AppContext
import toast.ToastUtil
import com.talrobex.framework.base.BaseFrameActivity
import com.talrobex.scan.business.camera.IDColorChooseActivity
import com.talrobex.scan.business.camera.model.IdPhotoObject
import com.talrobex.scan.databinding.ActivityAlignBinding

class IDAlignActivity : BaseFrameActivity() {
    companion object {
        fun createIntent(): Intent {
            return Intent(AppContext.get(), IDAlignActivity::class.java)
        }
    }
    private val binding by lazy {
        ActivityAlignBinding.inflate(layoutInflater)
    }

    /**
     * Frame rect in view pixels, set once on first focus; crop reads it, so confirm must not run
     * before the window has had focus.
     */
    lateinit var oriRect: Rect
    
    /**
     * LazyThreadSafetyMode.NONE builds the helper without locking, so its first read must stay on
     * one thread, here the UI thread through confirm or onDestroy.
     */
    private val rewardController by lazy(mode = LazyThreadSafetyMode.NONE) {
        RewardVideoAdHelper(this, "meitu_unlock_reward", true).apply {
            setOnFail {
                ToastUtil.show(getString(com.scan.app.R.string.reward_ad_load_error))
            }
            // Cropping runs only when the reward was earned and no other ad follows. A skipped ad
            // only shows a toast.
            setOnClosed { _, rewarded, anotherAdFollows ->
                if (rewarded) {
                    if (anotherAdFollows.not()) {
                        this@IDAlignActivity.crop()
                    }
                } else {
                    ToastUtil.show(getString(com.scan.app.R.string.meitu_reward_ad_skipped))
                }
            }
        }
    }
    override fun onSafeCreate(bundle: Bundle?) {
        super.onSafeCreate(bundle)

        setContentView(binding.root)
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT)
        // Top padding equal to the status bar height keeps the content below the transparent
        // status bar.
        binding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)

        setupViews()
    }

    private fun setupViews() {
        // Observed with this activity as owner, so the bitmap sent by saveCropped in crop arrives
        // at onCroppedImage while the activity is active.
        ImageSelectionStore.croppedImage().observe(this) { croppedImage -> onCroppedImage(croppedImage)}
        binding.titleBar.setTitle(ImageSelectionStore.currentConfig().title)
        binding.titleBar.setClickListener { _, _ ->
            onBackPressed()}
        binding.closeButton.setOnClickListener { v -> onCloseClick(v) }
        binding.frameImage.setImageURI(ImageSelectionStore.imageUri())
        if(AdConfigHolder.INSTANCE.isFeatureEnabled().not()) {
            binding.confirmButton.setText(getString(com.scan.app.R.string.id_watch_make))
        }
        binding.confirmButton.setOnClickListener { v -> onConfirmClick(v) }

    }



    //收到对图片的结果
    private fun onCroppedImage(croppedImage: Bitmap?) {
        Logger.d("MeiTuProcessController","收到croppedImage的消息了没:" + croppedImage)
        // A null bitmap is ignored and the screen stays as it is.
        croppedImage?.let {
            binding.resultImage.setImageBitmap(it)
            binding.frameImage.visibility = View.INVISIBLE
            startActivity(IDColorChooseActivity.createIntent())
            IdPhotoObject.setPhoto(ImageSelectionStore.cropInfo().photoId, ImageSelectionStore.selectedSize)
            finish()
        }
    }
    private fun onConfirmClick(v: View) {
        if(AdConfigHolder.INSTANCE.isFeatureEnabled()) {
            rewardController.load()
        }else{
            crop()
        }
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    fun cropBitmap(bitmap: Bitmap, coord: Coord): Bitmap {
        // Width and height are clamped to what the bitmap holds past x and y: the rounded-out
        // rects can be a pixel wider than the rendered bitmap.
        return Bitmap.createBitmap(bitmap, coord.x, coord.y, coord.width.coerceAtMost(bitmap.width - coord.x), coord.height.coerceAtMost(bitmap.height - coord.y))
    }

    /**
     * Rect.intersect decides whether the two overlap; computeIntersection then builds the overlap
     * as a new Rect, and null means no overlap.
     */
    private fun intersectRect(a: Rect, b: Rect): Rect? {
        return if (a.intersect(b)) {
            computeIntersection(a, b)
        } else null
    }

    fun captureFrameBitmap(): Bitmap {
        // Renders the drawable at the frame's size, then scales it by the current display size
        // over that size, so one bitmap pixel matches one view pixel of the photo as shown. E.g. a
        // 600x800 frame with the photo zoomed to 1200x1600 gives scale 2 and a 1200x1600 bitmap.
        var b = binding.frameImage.drawable.toBitmap(oriRect.width(), oriRect.height())
        val width = b.width
        val height = b.height

        //这个值已经考虑缩放了，view中的图像边界也考虑了缩放的值
        val scaleX = binding.frameImage.displayRect.width() / width
        val scaleY = binding.frameImage.displayRect.height() / height
        val matrix = Matrix()
        matrix.postScale(scaleX, scaleY)
        b = Bitmap.createBitmap(b, 0, 0, width, height,matrix, false)
        return b
    }

    /**
     * Crop Data Class.
     */
    data class Coord(val x: Int, val y: Int, val width: Int, val height: Int)

    /**
     * 计算相交矩形的函数
     */
    private fun computeIntersection(rect1: Rect, rect2: Rect): Rect? {
        val result = Rect()
        result.left = rect1.left.coerceAtLeast(rect2.left)
        result.top = rect1.top.coerceAtLeast(rect2.top)
        result.right = rect1.right.coerceAtMost(rect2.right)
        result.bottom = rect1.bottom.coerceAtMost(rect2.bottom)

        /**
         * Edges that only touch give an empty rect here, not null.
         */
        if (result.left > result.right || result.top > result.bottom) {
            // 两个矩形不相交
            return null
        }
        Log.d("leinuo","交叉部分的坐标 " + result.left + " " + result.top + " " + result.right + " " + result.bottom )
        return result
    }

    override fun onBackPressed() {
        // Back goes through the confirmation dialog; only its confirm callback runs the normal
        // back handling and finishes.
        IdConfirmDialog(this) {
            super.onBackPressed()
            finish()
        }.show()
    }


    override fun onDestroy() {
        super.onDestroy()
        // This reads the lazy helper, so the helper is created here if confirm never ran.
        rewardController.release(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first focus records the frame: later ones (after a dialog or an ad) would take
        // the photo's moved or zoomed rect.
        if (hasFocus && !::oriRect.isInitialized) {
            val displayRect = binding.frameImage.displayRect
            val r = Rect()
            displayRect.roundOut(r)
            oriRect = r
        }
    }

    private fun crop() {
        // lifecycleScope runs on the main thread, so the bitmap work below happens there, and it
        // stops if the activity is destroyed.
        lifecycleScope.launch {
            Logger.d("MeiTuProcessController","运行了没？")
            val displayRect = binding.frameImage.displayRect
            val r = Rect()
            displayRect.roundOut(r)
            // Nothing is saved when the photo no longer overlaps the frame, so no result arrives
            // and the screen stays open.
            val rect = intersectRect(oriRect,r)
            rect?.let{
                // The offset is measured from the photo's current top-left, because the captured
                // bitmap starts there. E.g. frame (0,100,600,900) and photo at
                // (-300,-300,900,1300) give overlap (0,100,600,900) and Coord(300,400,600,800).
                val coord = Coord(it.left - r.left, it.top - r.top, it.right - it.left, it.bottom - it.top)
                val bitmap = captureFrameBitmap()
                val finalBitmap = cropBitmap(bitmap, coord)
                ImageSelectionStore.saveCropped(finalBitmap)
            }
        }
    }
}
