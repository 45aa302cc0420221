/*
 * Turns cropped image URIs into recognition results and publishes them on one LiveData.
 * `recognize` picks a per-type method by `RecognitionType`. Each method launches a coroutine on
 * `Dispatchers.IO` in `viewModelScope`, compresses the image at the URI's file path, calls a
 * `BdApiHelper` endpoint and posts a `RecognitionResult` tagged with the type. All methods share
 * `resultLiveData`, so concurrent requests are told apart only by that tag. An unsuccessful call
 * posts a null value. The multi-image text and Word paths send one request per image concurrently
 * and merge only the successful ones.
 */
package com.talrobex.scan.business.camera.crop.viewmodel

import android.net.Uri
import recognition.RecognitionType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.runtime.ImageUtils
import log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import recognition.bdapi.BdApiHelper
import recognition.bdapi.BdResult
import recognition.bdapi.RecognitionResult

class CropActivityViewModel : ViewModel() {
    /**
     * Only source of results. It is posted from IO threads. If several values are posted before
     * the main thread dispatches, LiveData delivers only the latest one, so observers can miss an
     * earlier result.
     */
    private val resultLiveData = MutableLiveData<RecognitionResult>()
    val results: LiveData<RecognitionResult>
        get() = resultLiveData

    /**
     * Maps any `BdResult` to a posted result. `SuccessResult` posts its `value`. Every other
     * subtype posts null for the same type, so observers always receive an answer they can match
     * to the request.
     */
    private fun postResult(result: BdResult, type: RecognitionType) {
        if (result is BdResult.SuccessResult) {
            resultLiveData.postValue(
                RecognitionResult(
                    type,
                    result.value
                )
            )
        } else {
            resultLiveData.postValue(RecognitionResult(type, null))
        }
    }

    /**
     * Only `TEXT_RECOGNITION` and `PIC_2_WORD_RECOGNITION` use every URI. The other types read
     * just the first URI, and `first()` throws `NoSuchElementException` on an empty list. Types
     * not listed fall into the empty `else`, launch no work and never post a result.
     */
    fun recognize(identifyType: RecognitionType, uris: List<Uri>) {
        when (identifyType) {
            RecognitionType.COUNT_BEANS -> countBeans(uris.first())
            RecognitionType.ALL_RECOGNITION -> recognizeAll(uris.first())
            RecognitionType.ANIMAL_RECOGNITION -> recognizeAnimal(uris.first())
            RecognitionType.PLANT_RECOGNITION -> recognizePlant(uris.first())
            RecognitionType.CAR_RECOGNITION -> recognizeCar(uris.first())
            RecognitionType.FRUIT_VEGE_RECOGNITION -> recognizeFruitVege(uris.first())
            RecognitionType.DISHES_RECOGNITION -> recognizeDish(uris.first())
            RecognitionType.TEXT_RECOGNITION -> recognizeText(uris)
            RecognitionType.COUNT_STEEL_BAR -> countSteelBar(uris.first())
            RecognitionType.COUNT_STEEL_PIPE -> countSteelPipe(uris.first())
            RecognitionType.COUNT_SQUARE_TUBE -> countSquareTube(uris.first())
            RecognitionType.COUNT_WHEEL_BUCKLE -> countWheelBuckle(uris.first())
            RecognitionType.COUNT_DISC_BUCKLE -> countDiscBuckle(uris.first())
            RecognitionType.COUNT_SQUARE_TIMBER -> countSquareTimber(uris.first())
            RecognitionType.COUNT_ROUND_TIMBER -> countRoundTimber(uris.first())
            RecognitionType.PIC_2_EXCEL_RECOGNITION -> recognizePic2Excel(uris.first())
            RecognitionType.PIC_2_WORD_RECOGNITION -> recognizePic2Word(uris)
            else -> {
            }
        }
    }

    /**
     * Uses the same `countSteel` call and compression arguments (`maxSize` 2048, `recycle` false)
     * as the steel and timber counters. If `uri.path` is null, `!!` throws inside the coroutine
     * before any result is posted.
     */
    fun countBeans(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        uri.path!!,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_BEANS
            )
        }
    }

    /**
     * Compresses and recognizes every page in its own `async` child, so requests overlap. Awaiting
     * in list order keeps the text in input order whatever order the responses arrive in. Because
     * the children belong to the launched job, an exception in one, such as a null path, cancels
     * the others and nothing is posted.
     */
    fun recognizeText(uris: List<Uri>) {
        viewModelScope.launch(Dispatchers.IO) {
            val deferredResults = uris.map {
                async {
                    BdApiHelper.INSTANCE.recognizeOcr(
                        ImageUtils.compressImage(
                            it.path!!, maxSize = 2048
                        )
                    )
                }
            }
            val results = deferredResults.map {
                it.await()
            }.mapNotNull {
                it as? BdResult.SuccessResult
            }

            // Joins the surviving texts with newlines, so the example above gives "A\nC". Each
            // `value` is cast to `String`. When no page succeeds, or the list is empty, `takeIf`
            // yields null, which matches the failure shape of `postResult`.
            resultLiveData.postValue(
                RecognitionResult(RecognitionType.TEXT_RECOGNITION,
                    results.takeIf { it.isNotEmpty() }?.joinToString("\n") { it.value as String })
            )
        }
    }

    /**
     * Calls `compressImage` with its default arguments, unlike the counting and OCR paths, which
     * pass `maxSize` 2048.
     */
    fun recognizeAll(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            postResult(
                BdApiHelper.INSTANCE.recognizeGeneral(
                    ImageUtils.compressImage(
                        path
                    )
                ), RecognitionType.ALL_RECOGNITION
            )
        }
    }


    /**
     * Same single-image pattern as `recognizeAll`, with the plant endpoint and default
     * compression.
     */
    fun recognizePlant(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            postResult(BdApiHelper.INSTANCE.recognizePlant(ImageUtils.compressImage(path)), RecognitionType.PLANT_RECOGNITION)
        }
    }

    fun recognizeAnimal(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            // Logs the resolved file path before the request, which helps trace which cropped file
            // was sent.
            Logger.d("dev", "animal path: $path")
            postResult(
                BdApiHelper.INSTANCE.recognizeAnimal(
                    ImageUtils.compressImage(
                        path
                    )
                ), RecognitionType.ANIMAL_RECOGNITION
            )
        }
    }
    /**
     * Single image, default compression; any non-success becomes a null `DISHES_RECOGNITION`
     * result.
     */
    fun recognizeDish(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            postResult(
                BdApiHelper.INSTANCE.recognizeDish(
                    ImageUtils.compressImage(
                        path
                    )
                ), RecognitionType.DISHES_RECOGNITION
            )
        }
    }

    /**
     * Single image, default compression, car endpoint.
     */
    fun recognizeCar(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            postResult(
                BdApiHelper.INSTANCE.recognizeCar(
                    ImageUtils.compressImage(
                        path
                    )
                ), RecognitionType.CAR_RECOGNITION
            )
        }
    }


    /**
     * Passes `maxSize` 2048 but keeps the default `recycle`, unlike the counting methods.
     */
    fun recognizeFruitVege(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            postResult(
                BdApiHelper.INSTANCE.recognizeFruitVeg(
                    ImageUtils.compressImage(
                        path,
                        maxSize = 2048
                    )
                ), RecognitionType.FRUIT_VEGE_RECOGNITION
            )
        }
    }


    /**
     * This and the counters below all send the image to `countSteel` with identical arguments.
     * Only the `RecognitionType` tag differs, and that tag is what lets observers tell the results
     * apart.
     */
    fun countSteelBar(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        uri.path!!,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_STEEL_BAR
            )
        }
    }

    fun countSteelPipe(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        uri.path!!,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_STEEL_PIPE
            )
        }
    }

    fun countSquareTube(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        uri.path!!,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_SQUARE_TUBE
            )
        }
    }

    /**
     * Same as the other counters. The path is only extracted into a local first.
     */
    fun countWheelBuckle(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        path,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_WHEEL_BUCKLE
            )
        }
    }

    fun countDiscBuckle(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        uri.path!!,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_DISC_BUCKLE
            )
        }
    }

    fun countSquareTimber(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val path = uri.path!!
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        path,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_SQUARE_TIMBER
            )
        }
    }

    fun countRoundTimber(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            postResult(
                BdApiHelper.INSTANCE.countSteel(
                    ImageUtils.compressImage(
                        uri.path!!,
                        maxSize = 2048,
                        recycle = false
                    )
                ), RecognitionType.COUNT_ROUND_TIMBER
            )
        }
    }

    /**
     * Runs the same concurrent, order-preserving scheme as `recognizeText`, but posts the list of
     * successful values instead of joining them. Two pages where only the second succeeds give a
     * one-element list.
     */
    fun recognizePic2Word(uris: List<Uri>) {
        viewModelScope.launch(Dispatchers.IO) {
            val deferredResults = uris.map {
                async {
                    BdApiHelper.INSTANCE.recognizeDocToWord(
                        ImageUtils.compressImage(
                            it.path!!, maxSize = 2048
                        )
                    )
                }
            }
            val results = deferredResults.map {
                it.await()
            }.mapNotNull {
                it as? BdResult.SuccessResult
            }
            // An empty success list becomes null rather than an empty list, so observers check one
            // failure case across all types.
            if (results.isNotEmpty()) {
                resultLiveData.postValue(
                    RecognitionResult(
                        RecognitionType.PIC_2_WORD_RECOGNITION,
                        results.map { it.value })
                )
            } else {
                resultLiveData.postValue(RecognitionResult(RecognitionType.PIC_2_WORD_RECOGNITION, null))
            }
        }
    }

    /**
     * Table conversion handles only the first URI, compressed with `maxSize` 2048, and reports
     * through `postResult` like the single-image methods.
     */
    fun recognizePic2Excel(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            postResult(BdApiHelper.INSTANCE.recognizeTableToExcel(ImageUtils.compressImage(uri.path!!, maxSize = 2048)), RecognitionType.PIC_2_EXCEL_RECOGNITION)
        }
    }
}
