/*
 * Holds the results of an image-to-Word or image-to-Excel recognition and turns them into .docx or
 * .xlsx files with Apache POI. Results come either from the in-memory RecognitionStore
 * (useBdResult) or from the history database (useHistory). They are exposed as LiveData and kept
 * in working lists that the writers read. Every branching method checks recognitionType, and
 * fileBaseName serves both as the output file name and as the history lookup key. The shared
 * saving flag lets only one write run at a time; a share writes to the cache directory, while a
 * save writes to the Word or Excel directory, copies the images and stores a history record.
 */
package com.talrobex.scan.business.camera.result.viewmodel

import recognition.RecognitionStore
import recognition.RecognitionType
import recognition.SelectedImage
import recognition.copySelectedImage
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.runtime.FileStorageKt.createPicFileName
import app.runtime.FileStorageKt.getExcelDir
import app.runtime.FileStorageKt.getScanFileCacheDir
import app.runtime.FileStorageKt.getScanPhotosDir
import app.runtime.FileStorageKt.getWordDir
import log.Logger
import com.talrobex.scan.business.bdapi.data.BdDocResultBean
import com.scan.app.R
import appcontext.AppContext
import dateutil.formatDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import history.DocDao
import history.HistoryRecordStore
import history.HistoryDatabase
import history.DocItem
import history.ExcelRecord
import history.ExcelRecordCell
import history.WordRecord
import recognition.bdapi.ExcelCell
import recognition.bdapi.ExcelTable
import java.io.File
import java.io.FileOutputStream

class Image2DocResultViewModel : ViewModel() {

    /**
     * Set on the calling thread before the coroutine starts and cleared inside the IO block once
     * the writing is done, so any save or share call made in between returns at once and does
     * nothing, even when it is a different kind of write.
     */
    private var saving = false                  //是否存储中
    /**
     * Set true by useHistory and after a save finishes; set false by useBdResult.
     */
    var usingHistory = false                    //是否正在使用历史数据
    var resultVisible = false                   //结果是否已显示


    private val imageUris = MutableLiveData<List<Uri>>()
    private val resultTexts = MutableLiveData<List<String>>()
    private val excelResult = MutableLiveData<ExcelTable>()
    private val sharePath = MutableLiveData<String>()
    /**
     * Working cell list filled by useBdResult or useHistory and read by both Excel writers; it is
     * public and mutable, so any edits made through it are what gets written.
     */
    val excelCells = mutableListOf<ExcelCell>()
    /**
     * One string per recognized page, filled by useBdResult or useHistory; embedded newlines
     * become separate paragraphs when written.
     */
    val textResults = mutableListOf<String>()
    /**
     * Starts false, becomes true once a save has finished, and goes back to false through
     * resetSaveStatus.
     */
    private val saveStatus = MutableLiveData(false)

    /**
     * 识别结果（临时保存）
     */
    val bdResults = mutableListOf<SelectedImage>()

    /**
     * excel表格行、列大小
     */
    private var sizeRange = Pair(0, 0)

    /**
     * 识别类型
     */
    var recognitionType = RecognitionType.NONE

    /**
     * 保存文件名，不带扩展名
     */
    var fileBaseName = ""

    /**
     * excel识别结果
     */
    fun getExcelResultLiveData(): LiveData<ExcelTable> {
        return excelResult
    }

    fun getSharePathLiveData(): LiveData<String> {
        return sharePath
    }

    /**
     * 返回是否存储成功
     */
    fun getSaveStatusLiveData(): LiveData<Boolean> {
        return saveStatus
    }

    /**
     * 重置存储状态
     */
    fun resetSaveStatus() {
        // postValue delivers the false value later on the main thread, not right away.
        saveStatus.postValue(false)
    }

    /**
     * 默认文件名
     */
    fun getDefaultFileName(): String {
        // Only the Word type gets the document name; every other type, NONE included, gets the
        // Excel name. The timestamp goes down to the second, so two calls within one second give
        // the same name.
        return if (recognitionType == RecognitionType.PIC_2_WORD_RECOGNITION) {
            AppContext.get().getString(
                    R.string.doc_file_default_name,
                    formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HHmmss")
            )
        } else {
            AppContext.get().getString(
                    R.string.excel_file_default_name,
                    formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HHmmss")
            )
        }
    }

    /**
     * 图片uri
     */
    fun getImageUrisLiveData(): LiveData<List<Uri>> {
        return imageUris
    }

    /**
     * 文字识别结果
     */
    fun getResultTextsLiveData(): LiveData<List<String>> {
        return resultTexts
    }

    /**
     * 临时保存表格
     */
    fun saveTempExcelForShare() {
        // Silently ignored while another save or share is still running.
        if (saving) return
        saving = true
        viewModelScope.launch {
            var sharePathTemp = ""
            withContext(Dispatchers.IO) {
                // Awaiting the async makes sure the file is fully written before the flag is
                // cleared and the path is posted.
                async(Dispatchers.IO) {
                    //保存到本地
                    val file = File(getScanFileCacheDir(), "$fileBaseName.xlsx")
                    // The path is taken from the cache directory, so a share overwrites any
                    // earlier cache file with the same base name.
                    sharePathTemp = file.path
                    // 按行分组
                    val dataRows = excelCells
                        .groupBy { it.row }

                    val workbook = XSSFWorkbook()
                    val sheet = workbook.createSheet("Sheet")

                    dataRows.keys.toList()
                        .forEach { rowIndex ->
                            val row = sheet.createRow(rowIndex)

                            dataRows[rowIndex]
                                ?.sortedBy { it.column }
                                ?.forEach { cellData ->
                                    val poiCell = row.createCell(cellData.column)
                                    poiCell.setCellValue(cellData.text)
                                }
                        }

                    // use closes the stream even if the write throws.
                    FileOutputStream(file).use { workbook.write(it) }
                }.await()
                saving = false
            }
            // Runs after withContext returns, so observers only get the path once the file is
            // complete.
            sharePath.postValue(sharePathTemp)
        }
    }

    /**
     * 临时保存文档
     */
    fun saveTempWordForShare() {
        if (saving) return
        saving = true
        viewModelScope.launch {
            var sharePathTemp = ""
            withContext(Dispatchers.IO) {
                async(Dispatchers.IO) {
                    val file = File(getScanFileCacheDir(), "$fileBaseName.docx")
                    sharePathTemp = file.path
                    val document = XWPFDocument()

                    // 每段文字按换行符拆分，每一部分写成一个段落
                    textResults.forEach { resultText ->
                        resultText.split("\n").forEach { textPart ->
                            val paragraph = document.createParagraph()
                            val run = paragraph.createRun()
                            run.setText(textPart)
                        }
                    }

                    FileOutputStream(file).use { document.write(it) }
                }.await()
                saving = false
            }
            sharePath.postValue(sharePathTemp)
        }
    }

    /**
     * 保存文档
     */
    fun saveWord() {
        if (saving) return
        saving = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The time is taken once so the history item gets a single timestamp no matter
                // when the parallel tasks run.
                val saveTime = System.currentTimeMillis()   //记录保存时间
                // The file write and the history write run at the same time, and both are awaited
                // before the flag is cleared.
                val fileSave = async(Dispatchers.IO) {
                    //保存到文件夹
                    val path = getWordDir()
                    val dest = File(path)
                    if (!dest.exists()) {
                        // Creates the Word directory on the first save.
                        dest.mkdirs()
                    }
                    val file = File(dest, "$fileBaseName.docx")
                    val document = XWPFDocument()

                    // 每段文字按换行符拆分，每一部分写成一个段落
                    textResults.forEach { resultText ->
                        resultText.split("\n").forEach { textPart ->
                            val paragraph = document.createParagraph()
                            val run = paragraph.createRun()
                            run.setText(textPart)
                        }
                    }

                    FileOutputStream(file).use { document.write(it) }
                }
                val historySave = async(Dispatchers.IO) {
                    //保存到数据库
                    // 在数据库中添加原图片uri列表的新引用，并获得新图片uri
                    val beforeSaved = HistoryDatabase.getInstance().docDao().findItem(fileBaseName)
                    val beforeSavedDoc = HistoryDatabase.getInstance().docDao()
                        .findWord(fileBaseName)
                    // Each save makes new copies of the images, even when it saves again under an
                    // existing name.
                    val newImageUris = copyImages()
                    val item = beforeSaved?.run {
                        if (this.extension == DocDao.WORD)
                            this.copy(
                                time = saveTime
                            )
                        else
                            DocItem(0, DocDao.WORD, saveTime, fileBaseName)
                    } ?: DocItem(0, DocDao.WORD, saveTime, fileBaseName)
                    // An existing record keeps its id and other fields and only its image list and
                    // texts are replaced; without one, a new record with id 0 is created.
                    val record = beforeSavedDoc?.run {
                        this.copy(
                            imageUris = newImageUris,
                            texts = textResults
                        )
                    } ?: WordRecord(0, fileBaseName, newImageUris, textResults)
                    HistoryRecordStore.saveWord(item, record)
                }
                fileSave.await()
                historySave.await()
                saving = false
            }
            // Set on the main thread after both writes finish, then the status flag is posted.
            usingHistory = true
            saveStatus.postValue(true)
        }
    }

    /**
     * 保存表格
     */
    fun saveExcel() {
        if (saving) return
        saving = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val saveTime = System.currentTimeMillis()   //记录保存时间
                val fileSave = async(Dispatchers.IO) {
                    //保存到文件夹
                    val path = getExcelDir()
                    val dest = File(path)
                    if (!dest.exists()) {
                        dest.mkdirs()
                    }
                    val file = File(dest, "$fileBaseName.xlsx")
                    // 按行分组
                    val dataRows = excelCells
                        .groupBy { it.row }

                    val workbook = XSSFWorkbook()
                    val sheet = workbook.createSheet("Sheet")

                    dataRows.keys.toList()
                        .forEach { rowIndex ->
                            val row = sheet.createRow(rowIndex)

                            dataRows[rowIndex]
                                ?.sortedBy { it.column }
                                ?.forEach { cellData ->
                                    val poiCell = row.createCell(cellData.column)
                                    poiCell.setCellValue(cellData.text)
                                }
                        }

                    FileOutputStream(file).use { workbook.write(it) }
                }
                val historySave = async(Dispatchers.IO) {
                    //保存到数据库
                    // 在数据库中添加原图片uri列表的新引用，并获得新图片uri
                    val beforeSaved = HistoryDatabase.getInstance().docDao().findItem(fileBaseName)
                    // Same lookup-and-merge rules as saveWord, using the Excel record and the
                    // EXCEL extension.
                    val beforeSavedDoc = HistoryDatabase.getInstance().docDao()
                        .findExcel(fileBaseName)
                    val newImageUris = copyImages()
                    val item = beforeSaved?.run {
                        if (this.extension == DocDao.EXCEL)
                            this.copy(
                                time = saveTime
                            )
                        else
                            DocItem(0, DocDao.EXCEL, saveTime, fileBaseName)
                    } ?: DocItem(0, DocDao.EXCEL, saveTime, fileBaseName)
                    // Cells are turned into record cells with id 0, and every save replaces the
                    // record's whole cell list.
                    val cellsSaved = excelCells.map { ExcelRecordCell(0, it.row, it.column, it.text) }
                    val record = beforeSavedDoc?.run {
                        this.copy(
                            imageUris = newImageUris,
                            cells = cellsSaved
                        )
                    } ?: ExcelRecord(
                        0, fileBaseName, newImageUris, cellsSaved, sizeRange.first, sizeRange.second
                    )
                    Logger.d("doc_result", "存储excel: $fileBaseName");
                    HistoryRecordStore.saveExcel(item, record)
                }
                fileSave.await()
                historySave.await()
                saving = false
            }
            usingHistory = true
            saveStatus.postValue(true)
        }
    }

    /**
     * 保存
     */
    fun saveResult() {
        // For any type other than Word or Excel, such as NONE, nothing is saved and saveStatus
        // never changes.
        if (recognitionType == RecognitionType.PIC_2_WORD_RECOGNITION) {
            saveWord()
        } else if (recognitionType == RecognitionType.PIC_2_EXCEL_RECOGNITION) {
            saveExcel()
        }
    }

    /**
     * 分享临时文件
     */
    fun shareTempFile() {
        // Same dispatch as saveResult; other types write nothing and post no share path.
        if (recognitionType == RecognitionType.PIC_2_WORD_RECOGNITION) {
            saveTempWordForShare()
        } else if (recognitionType == RecognitionType.PIC_2_EXCEL_RECOGNITION) {
            saveTempExcelForShare()
        }
    }


    /**
     * 使用本次识别结果
     */
    fun useBdResult() {
        // Set right away, before the coroutine runs, so a save started right after this call sees
        // the new mode.
        usingHistory = false
        Logger.d("doc_result","useBdResult")
        viewModelScope.launch(Dispatchers.Main) {
            bdResults.clear()
            bdResults.addAll(RecognitionStore.selectedImages.map { copySelectedImage(it) })
            if (recognitionType == RecognitionType.PIC_2_WORD_RECOGNITION) {
                imageUris.postValue(RecognitionStore.imageUris)
                val result = RecognitionStore.result
                (result?.data as? List<*>)?.let {
                    it.map { item ->
                        item as BdDocResultBean
                        item.results.joinToString("\n") { word ->
                            word.word.word
                        }
                    }.also {
                        textResults.clear()
                        textResults.addAll(it)
                        // Posts the working list itself, not a snapshot.
                        resultTexts.postValue(textResults)
                    }
                }
            } else if (recognitionType == RecognitionType.PIC_2_EXCEL_RECOGNITION) {
                imageUris.postValue(RecognitionStore.imageUris)
                val result = RecognitionStore.result
                (result?.data as? ExcelTable)?.let {
                    Logger.d("doc_result","result size: ${it.cells.size}");
                    excelCells.clear()
                    excelCells.addAll(it.cells)
                    sizeRange = it.rowCount to it.columnCount
                    excelResult.postValue(it)
                }
            }
        }
    }

    /**
     * 使用历史数据,@param name 文件名
     */
    fun useHistory(name: String) {
        // Setting the name here makes later saves overwrite this history entry and its file.
        usingHistory = true
        fileBaseName = name
        Logger.d("doc_result","useHistory")
        // Runs on IO, so the working lists are changed off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            if (recognitionType == RecognitionType.PIC_2_WORD_RECOGNITION) {
                val doc = HistoryDatabase.getInstance().docDao()
                    .findWord(name)
                if (doc != null) {
                    // 使用历史记录的word result
                    textResults.clear()
                    textResults.addAll(doc.texts)
                    imageUris.postValue(doc.imageUris.map { Uri.parse(it) })
                    resultTexts.postValue(textResults)
                }
                else{
                    // With no Word record found, empty lists are posted so observers clear their
                    // views; the Excel branch posts nothing when no record exists.
                    imageUris.postValue(mutableListOf())
                    resultTexts.postValue(mutableListOf())
                }
            } else if (recognitionType == RecognitionType.PIC_2_EXCEL_RECOGNITION) {
                // 使用历史记录的excel result
                Logger.d("doc_result","查询excel： "+name);
                val excel = HistoryDatabase.getInstance().docDao().findExcel(name)
                if (excel != null) {
                    excelCells.clear()
                    // Rebuilds the cells from the stored record, and the posted table uses
                    // excelCells itself as its cell list; sizeRange is not updated here.
                    excelCells.addAll(excel.cells.map { ExcelCell(column = it.column, row = it.row, text = it.text) })
                    imageUris.postValue(excel.imageUris.map { Uri.parse(it) })
                    excelResult.postValue(ExcelTable(rowCount = excel.rowCount, columnCount = excel.columnCount, cells = excelCells));
                }
                else{
                    Logger.d("doc_result","excel查询数据为空");
                }
            }
        }
    }

    /**
     * 拷贝图片至图片文件夹，返回新 uri，@return uri列表
     */
    suspend fun copyImages(): List<String> {
        // 拷贝文件
        val uris = mutableListOf<String>()
        // Reads RecognitionStore.imageUris, not the imageUris LiveData, so after useHistory it
        // copies whatever the store holds at that moment.
        RecognitionStore.imageUris.forEach { uri ->
            val path = uri.path!!
            val source = File(path)
            var dest =
                File(getScanPhotosDir(), createPicFileName())
            // 文件名重复时随机等待后重新生成
            while (dest.exists()) {
                delay((5..10).random().toLong())
                dest = File(getScanPhotosDir(), createPicFileName())
            }
            // A missing source file is skipped, but its destination Uri is still added, so the
            // list keeps one entry per input in the same order.
            if (source.exists()) {
                source.copyTo(dest)
            }
            // 添加新 uri
            uris.add(Uri.fromFile(dest).toString())
        }
        return uris
    }
}
