/*
 * Builds the count list from the remote count menu, with a title row first and then one row per id
 * whose recognition type is a count. A tap on an item records the click and then opens the camera.
 * When CAMERA isn't granted yet, it goes through an explanation dialog and the system request
 * first. A feed ad is requested with the view's lifecycle owner, and its listener adds the ad row
 * to the adapter or removes it.
 */
package com.talrobex.scan.business.home.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import adcallback.FeedAdListener
import adcallback.LoadCallback
import admodel.AdData
import admodel.ExpressFeedAd
import app.ad.AdConfigHolder
import app.dialog.RequestPermissionDialog
import click.DoubleClickGuard
import com.scan.app.R
import com.talrobex.ad.cache.AdBridgeLoader
import com.talrobex.framework.base.BaseFragment
import com.talrobex.scan.business.camera.GeneralCameraActivity
import com.talrobex.scan.databinding.FragmentScanCountBinding
import hd.CountMenuItem
import recognition.RecognitionStore
import recognition.RecognitionType

/** The scan-count tab: the counts of the remote count menu; a tap opens the camera for that count. */
class ScanCountFragment : BaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView. The !! reads in onViewCreated rely on that
     * window.
     */
    private var binding: FragmentScanCountBinding? = null
    private var permissionDialog: RequestPermissionDialog? = null

    /**
     * Registered while the fragment is constructed, because the Activity Result API needs
     * registration before the fragment starts. The dialog is dismissed whatever the answer.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        permissionDialog?.dismiss()
        // A refusal only closes the dialog.
        if (granted) {
            startActivity(Intent(requireContext(), GeneralCameraActivity::class.java))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentScanCountBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view tree be collected while the fragment instance
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title row is always at index 0, even when the menu is missing or yields no count
        // types.
        val items = mutableListOf(CountMenuItem(CountMenuAdapter.TYPE_TITLE))
        // A null menu or null results becomes an empty list. For example, results mapping to three
        // types of which two are counts give three rows: the title plus two items.
        AdConfigHolder.INSTANCE.getCountMenu()?.results.orEmpty()
            .map { RecognitionType.fromId(it.type) }
            .filter { it.isCount }
            .mapTo(items) {
                CountMenuItem(
                    CountMenuAdapter.TYPE_ITEM, it.title, getString(R.string.count_item_desc),
                    R.drawable.ic_scan_count, R.drawable.bg_scan_count_item, it
                )
            }
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = CountMenuAdapter(requireContext(), items) { item ->
            if (item.viewType == CountMenuAdapter.TYPE_ITEM && !DoubleClickGuard.isFastClick()) {
                RecognitionStore.recordClick(item.recognitionType)
                openCamera()
            }
        }
        binding!!.recyclerView.adapter = adapter
        // Called after the adapter is attached, so an ad row can later be added to the live list.
        loadFeedAd(adapter)
    }

    /** The feed ad takes the top row while it is shown; its close takes the row away. */
    private fun loadFeedAd(adapter: CountMenuAdapter) {
        // The view's lifecycle owner is passed, not the fragment's.
        AdBridgeLoader.Builder()
            .setActivity(requireActivity())
            .setContext(requireContext().applicationContext)
            .setAdPos("scan_count_spanner_feed")
            .setAutoLoad(true)
            .setLifecycleOwner(viewLifecycleOwner)
            .setFirstLoadCallback(object : LoadCallback<AdData> {
                override fun onSuccess(adData: AdData) {
                    // Only express feed ads are handled; other ad kinds are ignored.
                    if (adData !is ExpressFeedAd) return
                    adData.setListener(object : FeedAdListener {
                        override fun onAdLoaded(ad: ExpressFeedAd?) {
                            // A null ad or a null ad view adds nothing.
                            ad?.adView?.let { adapter.addFeedAd(it) }
                        }

                        override fun onAdError(ad: ExpressFeedAd, code: Int, message: String) {}

                        override fun onAdClick(ad: ExpressFeedAd) {}

                        override fun onAdClosed(ad: ExpressFeedAd) {}

                        // The row leaves the list only on this callback; onAdClosed leaves it
                        // unchanged.
                        override fun onAdRemoved(ad: ExpressFeedAd) {
                            adapter.removeFeedAd()
                        }
                    })
                    adData.render(requireContext())
                }

                override fun onError(code: Int, message: String) {}
            })
            .build()
    }

    private fun openCamera() {
        // With the permission already granted, the camera opens at once and no dialog is built.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(requireContext(), GeneralCameraActivity::class.java))
            return
        }
        // Otherwise the dialog comes first. Its action launches the system request, and
        // permissionLauncher's callback opens the camera if the permission is granted.
        permissionDialog = RequestPermissionDialog(
            requireActivity(),
            getString(R.string.camera_permission_title),
            getString(R.string.camera_permission_desc)
        ) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
        permissionDialog?.show()
    }
}
