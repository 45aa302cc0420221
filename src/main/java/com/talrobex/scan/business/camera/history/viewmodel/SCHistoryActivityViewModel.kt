/*
 * Tracks which scan-count records are selected while edit mode is on, exposing the selection as
 * LiveData over one shared mutable list. Add and remove change the list and reassign it so
 * observers fire. Delete copies the list, removes each item's file and record on the IO
 * dispatcher, then clears the selection and turns edit mode off.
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
import history.ScanCountRecordStore
import history.ScItem
import java.io.File

class SCHistoryActivityViewModel : ViewModel() {
    //region thisFragment
    private val editMode = MutableLiveData(false)
    /**
     * Because this is a list, adding an item twice keeps two entries, and remove drops only the
     * first match.
     */
    private val scItems = mutableListOf<ScItem>()
    private val scItemsData = MutableLiveData<List<ScItem>>(scItems)
    //endregion thisFragment

    //region state-changes
    fun toggleEditMode() {
        // A null flag counts as false, so the first toggle turns edit mode on, and toggling off
        // empties the list.
        editMode.value = !(editMode.value ?: false)
        if (getEditMode().value == false) {
            scItems.clear()
        }
    }
    //endregion state-changes

    //region editor
    fun addItem(entity: ScItem) {
        scItems.add(entity)
        scItemsData.value = scItems
    }

    fun removeItem(entity: ScItem) {
        scItems.remove(entity)
        scItemsData.value = scItems
    }

    fun deleteImageItems() {
        if(scItems.isEmpty()) return
        viewModelScope.launch {
            // A copy, so taps on the main thread do not change the list while IO walks it.
            val items = scItems.toList()
            withContext(Dispatchers.IO) {
                items.forEach { item ->
                    //删除本地文件及记录
                    try {
                        // A pathless URI or failed delete is swallowed, and the record for the
                        // item's id is removed either way.
                        File(Uri.parse(item.path).path!!).delete()
                    } catch (_: Exception) {

                    }
                    ScanCountRecordStore.deleteRecord(item.id)
                }
            }
            // Back on the main thread, where the selection is changed.
            scItems.clear()
            // postValue queues the update to the main thread instead of applying it at once.
            editMode.postValue(false)
            scItemsData.postValue(scItems)
        }
    }

    fun getEditMode(): LiveData<Boolean> {
        return editMode
    }

    fun getItemsData(): LiveData<List<ScItem>> {
        return scItemsData
    }

    fun getItems(): List<ScItem> {
        return scItems
    }
    fun getItemCount(): Int {
        return scItems.size
    }
    //endregion editor
}
