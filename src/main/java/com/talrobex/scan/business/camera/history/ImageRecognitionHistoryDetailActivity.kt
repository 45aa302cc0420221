/*
 * Shows one saved scan record from history. It reads a log id from the launching intent and
 * watches the matching database record while the screen is resumed. Each emitted record fills the
 * parent's image view, page indicator and result list, and a null record closes the screen.
 */
package com.talrobex.scan.business.camera.history

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.talrobex.scan.business.camera.result.ObjectRecognitionResultActivity
import com.talrobex.scan.business.camera.result.adapter.ObjectRecognitionResultAdapter
import history.HistoryDatabase
import history.ScanRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import model.RecognitionItem
import app.ui.ViewVisibilityUtils

class ImageRecognitionHistoryDetailActivity : ObjectRecognitionResultActivity() {

    companion object {
        /**
         * The "log_id" key must match loadResult.
         */
        fun start(context: Context, logId: Long) {
            context.startActivity(
                Intent(context, ImageRecognitionHistoryDetailActivity::class.java)
                    .putExtra("log_id", logId)
            )
        }
    }

    private fun showResult(result: ScanRecord) {
        Glide.with(this).load(Uri.parse(result.imageUri)).centerInside().into(binding.ivImage)
        // The cast relies on the parent's setup having already attached an
        // ObjectRecognitionResultAdapter to the list.
        val adapter = binding.rvResult.adapter as ObjectRecognitionResultAdapter
        val items = result.items.map { RecognitionItem(it) }
        // The indicator gets one point per recognized item, so three items give three points.
        binding.indicator.setPointCount(items.size)
        adapter.setItems(items)
    }

    override fun loadResult() {
        // A missing extra yields 0, which is still queried like any other id.
        val logId = intent.getLongExtra("log_id", 0L)
        lifecycleScope.launch {
            // Collection stops when the screen leaves RESUMED and restarts on resume, re-rendering
            // the latest record.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // flowOn moves the query onto IO, while collect stays on the main thread for view
                // updates.
                HistoryDatabase.getInstance().historyDao().getRecordByLogId(logId).flowOn(Dispatchers.IO).collect {
                    // The record no longer exists, so there is nothing to show
                    if (it == null) {
                        finish()
                        return@collect
                    }

                    showResult(it)
                }
            }
        }
    }

    override val shouldLoadAd = false

    override fun initViews() {
        super.initViews()
        // This runs after the parent's setup, so the save button ends hidden.
        ViewVisibilityUtils.hide(binding.btnSave)
    }
}
