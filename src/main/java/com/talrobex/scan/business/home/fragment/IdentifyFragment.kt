/*
 * Shows a two-column grid of recognition tools, opens a camera screen for the tapped tool once
 * camera permission is held, and adds a feed ad to the grid. onViewCreated fills menuItems first,
 * then builds the recycler view, whose span lookup and adapter both use that list, then starts the
 * ad load. A tap stores the tool in pendingType before any permission check. The permission
 * launcher reads pendingType when the result arrives, to choose between the QR scanner and the
 * general camera. Ad callbacks can arrive after the view is gone, so they go through the nullable
 * binding and do nothing once it is cleared.
 */
package com.talrobex.scan.business.home.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.talrobex.ad.cache.AdBridgeLoader
import com.talrobex.framework.base.BaseFragment
import com.talrobex.scan.business.camera.GeneralCameraActivity
import com.talrobex.scan.business.camera.qrscan.QrCodeScanActivity
import com.talrobex.scan.databinding.FragmentIdentifyBinding
import com.scan.app.R
import recognition.RecognitionStore
import recognition.RecognitionType
import menu.MenuItem
import app.dialog.OpenSettingDialog
import app.dialog.RequestPermissionDialog
import appcontext.AppContext
import log.Logger
import analytics.AnalyticsTracker
import admodel.AdData
import admodel.ExpressFeedAd
import click.DoubleClickGuard
import adcallback.FeedAdListener
import adcallback.LoadCallback

class IdentifyFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. requireBinding throws a
     * NullPointerException outside that window, so callbacks that may run later use binding?.let
     * instead.
     */
    private var binding: FragmentIdentifyBinding? = null
    private val requireBinding: FragmentIdentifyBinding
        get() = binding!!

    /**
     * Kept in a field so the launcher callback can dismiss the explanation dialog once the system
     * permission result comes back.
     */
    private var permissionDialog: RequestPermissionDialog? = null
    private var adLoader: AdBridgeLoader? = null
    /**
     * The same list instance is passed to the adapter and read by the span lookup by position, so
     * it must be filled before initRecyclerView runs.
     */
    private val menuItems = mutableListOf<MenuItem>()

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED, not on demand when a tap occurs.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        permissionDialog?.dismiss()
        // pendingType is read when the result arrives, not captured at launch, so the screen
        // opened matches the last item that started the permission flow.
        if (granted) {
            // 权限授予后，重新启动扫描/相机
            if (pendingType == RecognitionType.QR_CODE) {
                startActivity(Intent(requireContext(), QrCodeScanActivity::class.java))
            } else {
                startActivity(Intent(requireContext(), GeneralCameraActivity::class.java))
            }
        } else {
            // 未授予权限
            // 系统不再弹出权限请求时，引导用户去系统设置开启
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.CAMERA
                )
            ) {
                // If the rationale flag is still true after a denial, nothing is shown and the
                // user can tap the item again to retry.
                showPermissionSettingsDialog()
            }
        }
    }
    /**
     * Stays NONE until the first tap. It is only read by the launcher callback, which runs after
     * startCameraFor has set it.
     */
    private var pendingType: RecognitionType = RecognitionType.NONE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the framework attaches the returned root to the container
        // itself.
        binding = FragmentIdentifyBinding.inflate(
            layoutInflater,
            container,
            false
        )
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree while the fragment instance may live on, for
        // example on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the grid setup reads menuItems, and the ad callbacks later look up the
        // adapter that initRecyclerView installs.
        initMenuItems()
        initRecyclerView()
        loadFeedAd()
        
        // Report page show once resumed
        lifecycleScope.launchWhenResumed {
            AnalyticsTracker.getInstance().track("picture_identify", "page_show")
        }
    }

    private fun initMenuItems() {
        // Clearing first keeps a recreated view from doubling the entries.
        menuItems.clear()
        menuItems.add(
            MenuItem(
                getString(R.string.ph_text_recognition),
                R.drawable.ic_text_recognition,
                RecognitionType.TEXT_RECOGNITION,
                1,
                getString(R.string.ph_text_recognition_desc),
                R.drawable.bg_text_recognition
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_animal_recognition),
                R.drawable.ic_animal_recognition,
                RecognitionType.ANIMAL_RECOGNITION,
                2,
                getString(R.string.ph_animal_recognition_desc),
                R.drawable.bg_animal_recognition
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_qr_code_recognition),
                R.drawable.ic_qr_code_recognition,
                RecognitionType.QR_CODE,
                2,
                getString(R.string.ph_qr_code_recognition_desc),
                R.drawable.bg_qr_code_recognition
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_plant_recognition),
                R.drawable.ic_plant_recognition,
                RecognitionType.PLANT_RECOGNITION,
                2,
                getString(R.string.ph_plant_recognition_desc),
                R.drawable.bg_plant_recognition
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_car_recognition),
                R.drawable.ic_car_recognition,
                RecognitionType.CAR_RECOGNITION,
                2,
                getString(R.string.ph_car_recognition_desc),
                R.drawable.bg_car_recognition
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_fruit_vege_recognition),
                R.drawable.ic_fruit_vege_recognition,
                RecognitionType.FRUIT_VEGE_RECOGNITION,
                2,
                getString(R.string.ph_fruit_vege_recognition_desc),
                R.drawable.bg_fruit_vege_recognition
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_dishes_recognition),
                R.drawable.ic_dishes_recognition,
                RecognitionType.DISHES_RECOGNITION,
                2,
                getString(R.string.ph_dishes_recognition_desc),
                R.drawable.bg_dishes_recognition
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_all_recognition),
                R.drawable.ic_all_recognition,
                RecognitionType.ALL_RECOGNITION,
                1,
                getString(R.string.ph_all_recognition_desc),
                R.drawable.bg_all_recognition
            )
        )
        // No description is passed here, so that MenuItem parameter keeps its default.
        menuItems.add(
            MenuItem(
                getString(R.string.ph_pic2word),
                R.drawable.ic_pic2word,
                RecognitionType.PIC_2_WORD_RECOGNITION,
                3,
                bgRes = R.drawable.bg_pic2word
            )
        )
        menuItems.add(
            MenuItem(
                getString(R.string.ph_pic2excel),
                R.drawable.ic_pic2excel,
                RecognitionType.PIC_2_EXCEL_RECOGNITION,
                3,
                bgRes = R.drawable.bg_pic2word
            )
        )
    }

    private fun initRecyclerView() {
        // Two columns. With the spanType values from initMenuItems, text (1) takes a full row,
        // then animal and QR share a row, plant and car share one, fruit/vegetable and dishes
        // share one, the all-in-one item (1) takes a full row, and the two spanType 3 items share
        // the last row.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = menuItems[position].spanType
                return if (type == 1 || type == 4) 2 else 1
            }
        }
        requireBinding.recyclerView.layoutManager = layoutManager
        requireBinding.recyclerView.adapter = IdentifyMenuAdapter(requireContext(), menuItems) { item ->
            if (!DoubleClickGuard.isFastClick()) {
                trackMenuClick(item.type)
                // QR taps still send analytics but are not recorded in RecognitionStore.
                if (item.type != RecognitionType.QR_CODE) {
                    RecognitionStore.recordClick(item.type)
                }
                startCameraFor(item.type)
            }
        }
    }

    private fun startCameraFor(type: RecognitionType) {
        // Set before the permission check so the launcher callback knows which screen to open
        // after a grant.
        pendingType = type
        val cameraPermission = Manifest.permission.CAMERA
        val granted = ContextCompat.checkSelfPermission(requireContext(), cameraPermission) == PackageManager.PERMISSION_GRANTED
        
        if (granted) {
            if (type == RecognitionType.QR_CODE) {
                startActivity(Intent(requireContext(), QrCodeScanActivity::class.java))
            } else {
                startActivity(Intent(requireContext(), GeneralCameraActivity::class.java))
            }
        } else {
            // A false rationale flag covers both the first request and a permanent denial. In the
            // permanent case the launcher returns a denial at once, and its callback then offers
            // the settings dialog. A true flag skips the system prompt and goes straight to the
            // settings dialog.
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), cameraPermission)
            if (shouldShowRationale) {
                showPermissionSettingsDialog()
            } else {
                permissionDialog = RequestPermissionDialog(
                    requireActivity(),
                    getString(R.string.camera_permission_title),
                    getString(R.string.camera_permission_desc)
                ) {
                    // The system request is only launched from the dialog's confirm action, so
                    // dismissing that dialog sends no request.
                    permissionLauncher.launch(cameraPermission)
                }
                permissionDialog?.show()
            }
        }
    }

    private fun loadFeedAd() {
        // The loader is built on every view creation and stored in the field. Caching is off and
        // auto refresh is on for this ad position.
        adLoader = AdBridgeLoader.Builder()
            .setActivity(requireActivity())
            .setContext(requireContext().applicationContext)
            .setAdPos("image_recognition_feed")
            .enableCache(false)
            .setAutoRefresh(true)
            .setFirstLoadCallback(object : LoadCallback<AdData> {
                override fun onSuccess(adData: AdData) {
                    Logger.d("fzp", "首页信息流加载成功")
                    // 处理广告加载成功
                    if (adData is ExpressFeedAd) {
                        handleFeedLoaded(adData)
                    }

                }

                // Load failures are only logged, and the menu works without an ad slot.
                override fun onError(code: Int, message: String) {
                    Logger.d("fzp","image_recognition_feed load failed: $code, $message")
                }

            })
            .build()
        // Registered as a lifecycle observer so the loader follows this fragment's view lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(adLoader!!)
    }

    private fun handleFeedLoaded(feed: ExpressFeedAd) {
        Logger.d("fzp", "首页信息流加载成功: renderFeedAd")
        // The listener is attached before render so that the render result reaches onAdLoaded.
        feed.setListener(object : FeedAdListener {
            override fun onAdLoaded(ad: ExpressFeedAd?) {
                // A null ad or ad view, or a view already destroyed, leaves the menu without an
                // ad slot.
                ad?.adView?.let { view ->
                    Logger.d("fzp", "首页信息流render成功")
                    // The cast relies on initRecyclerView having installed an IdentifyMenuAdapter.
                    binding?.let { (it.recyclerView.adapter as IdentifyMenuAdapter).setAdView(view) }
                }
            }

            override fun onAdError(ad: ExpressFeedAd, code: Int, message: String) {
            }

            override fun onAdClick(ad: ExpressFeedAd) {
            }

            override fun onAdClosed(ad: ExpressFeedAd) {
                // Closing only calls onDestroy on the loader. The adapter drops its ad view only
                // from onAdRemoved.
                adLoader?.onDestroy()
            }

            override fun onAdRemoved(ad: ExpressFeedAd) {
                binding?.let { (it.recyclerView.adapter as IdentifyMenuAdapter).removeAdView() }
            }
        })
        // requireContext throws if the fragment is no longer attached when a load succeeds.
        feed.render(requireContext())
    }

    private fun showPermissionSettingsDialog() {
        // A positive answer opens this app's details page in system settings, built from a
        // package-scheme Uri of the app package name.
        OpenSettingDialog(
            requireContext(),
            R.drawable.ic_permission_camera,
            getString(R.string.permission_open_system_camera_desc)
        ) { ok ->
            if (ok) {
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", AppContext.get().packageName, null))
                )
            }
        }.show()
    }

    private fun trackMenuClick(type: RecognitionType) {
        // Each mapped type has one fixed event name. NONE and any other unmapped type give null,
        // so no event is sent.
        val event = when (type) {
            RecognitionType.TEXT_RECOGNITION -> "characters_click"
            RecognitionType.ANIMAL_RECOGNITION -> "animal_click"
            RecognitionType.QR_CODE -> "orcode_click"
            RecognitionType.PLANT_RECOGNITION -> "plant_click"
            RecognitionType.CAR_RECOGNITION -> "car_click"
            RecognitionType.FRUIT_VEGE_RECOGNITION -> "fruits_click"
            RecognitionType.DISHES_RECOGNITION -> "food_click"
            RecognitionType.ALL_RECOGNITION -> "almighty_click"
            RecognitionType.PIC_2_WORD_RECOGNITION -> "word_click"
            RecognitionType.PIC_2_EXCEL_RECOGNITION -> "excel_click"
            else -> null
        }
        event?.let {
            AnalyticsTracker.getInstance().track("picture_identify", it)
        }
    }

}
