/*
 * Gson models of the image-editing replies. Each result bean pairs the numeric "code" with a data
 * object that carries the output image as base64: a single string for most endpoints and a list
 * for style transfer. ResponseError models the gateway's error block, which is parsed when the
 * request itself is rejected.
 */
package com.talrobex.scan.business.bytedanceapi.data

import com.google.gson.annotations.SerializedName

// Replies of the ByteDance/Volcengine visual APIs, parsed with Gson. errorCode ("code") 10000
// marks success; any other code is an error, e.g. 50206 no image, 50207 image decode error.

/** A reply's data when it is one image: the result as base64. */
data class ImageResultData(@SerializedName("image") val image: String? = null)

/** Img2ImgStyle's data: the result images as base64. */
data class ArtResultData(@SerializedName("binary_data_base64") val binaryDataBase64: List<String> = emptyList())

/** Painting style (Img2ImgStyle). */
data class ArtResultBean(
    @SerializedName("code") val errorCode: Int? = null,
    @SerializedName("data") val data: ArtResultData? = null
)

/** Cartoon (JPCartoon). */
data class CartoonResultBean(
    @SerializedName("code") val errorCode: Int? = null,
    @SerializedName("data") val data: ImageResultData? = null
)

/** ID photo (cv-api idcard_photo). */
data class IdPhotoResultBean(
    @SerializedName("code") val errorCode: Int? = null,
    @SerializedName("data") val data: ImageResultData? = null
)

/** Old-photo restore (ConvertPhoto). */
data class PicRepairResultBean(
    @SerializedName("code") val errorCode: Int? = null,
    @SerializedName("data") val data: ImageResultData? = null
)

/**
 * The "ResponseMetadata" of a Volcengine gateway error reply (bad signature, wrong time, unknown
 * action): the request's id and action and what went wrong.
 */
data class ResponseError(
    @SerializedName("RequestId") val requestId: String? = null,
    @SerializedName("Action") val action: String? = null,
    @SerializedName("Error") val error: Error? = null
) {
    /**
     * The error's number (CodeN), its text code (Code) and a readable message. All are nullable,
     * so a partial block still parses.
     */
    data class Error(
        @SerializedName("CodeN") val codeN: Int? = null,
        @SerializedName("Code") val code: String? = null,
        @SerializedName("Message") val message: String? = null
    )
}
