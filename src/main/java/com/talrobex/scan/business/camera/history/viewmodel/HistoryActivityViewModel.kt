/*
 * Holds the selection state for a history screen's edit mode: an edit flag plus sets of selected
 * images and documents, each mirrored into LiveData for observers. Add and remove calls change a
 * set and then reassign the same set object to its LiveData so observers are notified. The delete
 * methods copy the selection and remove files and store records on the IO dispatcher. They then
 * clear the selection and leave edit mode on the main thread. Values are set directly, so these
 * methods are meant for the main thread.
 */
package com.talrobex.scan.business.camera.history.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import history.HistoryRecordStore
import history.DocItem
import history.ImageItem
import java.io.File

class HistoryActivityViewModel:ViewModel() {
    //region thisFragment
    private val editMode = MutableLiveData(false)
    /**
     * This set is the backing store, and the LiveData below holds this same object, so both always
     * show the same contents.
     */
    private val selectedImages = mutableSetOf<ImageItem>()
    private val selectedImagesData = MutableLiveData<Set<ImageItem>>(selectedImages)
    private val selectedDocs = mutableSetOf<DocItem>()
    private val selectedDocsData = MutableLiveData<Set<DocItem>>(selectedDocs)
    //endregion thisFragment

    //region state-changes
    /**
     * 传入null时切换编辑模式；退出编辑模式时清空已选项
     */
    fun setEditMode(editModeNew: Boolean? = null) {
        // With null the flag flips, so false becomes true; a null current value counts as false.
        editMode.value = editModeNew ?: !(editMode.value ?: false)
        // Leaving edit mode empties both sets directly, without reassigning their LiveData.
        if (getEditMode().value == false) {
            selectedImages.clear()
            selectedDocs.clear()
        }
    }

    //endregion state-changes

    //region editor
    fun addImageItem(entity: ImageItem) {
        selectedImages.add(entity)
        // Reassigning the same set still notifies observers, since every setValue call dispatches,
        // even when adding an item that was already present.
        selectedImagesData.value = selectedImages
    }

    fun removeImageItem(entity: ImageItem) {
        selectedImages.remove(entity)
        selectedImagesData.value = selectedImages
    }
    fun addDocItem(entity: DocItem) {
        selectedDocs.add(entity)
        selectedDocsData.value = selectedDocs
    }

    fun removeDocItem(entity: DocItem) {
        selectedDocs.remove(entity)
        selectedDocsData.value = selectedDocs
    }

    fun deleteDocItems() {
        // With nothing selected, no coroutine is started.
        if(selectedDocs.isEmpty()) return
        viewModelScope.launch {
            // A copy, so taps on the main thread do not change the set while IO walks it.
            val docs = selectedDocs.toList()
            withContext(Dispatchers.IO) {
                docs.forEach { doc ->
                    HistoryRecordStore.getPaths(doc).forEach {
                        try {
                            // A URI without a path throws on !!, and the catch swallows that and
                            // any delete failure, so the record is still removed.
                            File(Uri.parse(it).path!!).delete()
                        } catch (_: Exception) {
                        }
                    }
                    HistoryRecordStore.deleteDoc(doc)
                }
            }
            withContext(Dispatchers.Main){
                selectedDocs.clear()
                // setEditMode(false) also clears the image set, so deleting documents drops any
                // image selection too.
                setEditMode(false)
                selectedDocsData.value = selectedDocs
            }
        }
    }

    fun deleteImageItems() {
        if(selectedImages.isEmpty()) return
        viewModelScope.launch {
            val images = selectedImages.toList()
            withContext(Dispatchers.IO) {
                images.forEach {
                    try {
                        // Uses the same path handling as documents, so a pathless or failed delete
                        // is ignored and the image record is still deleted.
                        File(Uri.parse(it.uri).path!!).delete()
                    } catch (_: Exception) {

                    }
                    HistoryRecordStore.deleteImage(it)
                }
            }
            withContext(Dispatchers.Main){
                selectedImages.clear()
                setEditMode(false)
                selectedImagesData.value = selectedImages
            }
        }
    }

    fun getEditMode(): LiveData<Boolean> {
        return editMode
    }

    fun getSelectedImages(): Set<ImageItem> {
        // Returns the live mutable set behind a read-only type, and its contents change with later
        // add and remove calls.
        return selectedImages
    }
    fun getSelectedImagesData(): LiveData<Set<ImageItem>> {
        return selectedImagesData
    }

    fun getSelectedDocs(): Set<DocItem> {
        return selectedDocs
    }
    fun getSelectedDocsData(): LiveData<Set<DocItem>> {
        return selectedDocsData
    }

    fun getSelectedImageCount(): Int {
        return selectedImages.size
    }

    fun getSelectedDocCount(): Int {
        return selectedDocs.size
    }

    //endregion editor
}
