/*
 * recognize hands the page URIs to an inner crop view model, and textResult maps that model's
 * results to a string. save builds a file name from the current time on the IO dispatcher, writes
 * the text and posts whether the write succeeded to the saveResult LiveData.
 */
package com.talrobex.scan.business.camera.result.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.runtime.FileStorageKt
import app.ui.UiUtils
import appcontext.AppContext
import com.scan.aismy3cxifh329cdo.R
import com.talrobex.scan.business.camera.crop.viewmodel.CropActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The text result page's work: recognizing its pages again, the way the crop page did, and saving
 * the text as a .txt file in the OCR folder.
 */
class OCRResultViewModel : ViewModel() {
    private val recognizer = CropActivityViewModel()
    /**
     * The mapping runs only while the page observes textResult; the data is cast to a nullable
     * string.
     */
    private val text = recognizer.results.map { it.data as String? }
    private val saved = MutableLiveData<Boolean>()

    /** The pages' text, null when every page failed. */
    fun textResult(): LiveData<String?> = text

    fun saveResult(): LiveData<Boolean> = saved

    fun recognize(uris: List<Uri>) = recognizer.recognizeText(uris)

    fun save(content: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The name has one-second precision, so two saves within the same second get the same
            // file name.
            val name = AppContext.get().getString(
                R.string.ocr_file_default_name, UiUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd-HHmmss")
            )
            saved.postValue(FileStorageKt.writeTextFile(content, FileStorageKt.getOcrDir(), "$name.txt"))
        }
    }
}
