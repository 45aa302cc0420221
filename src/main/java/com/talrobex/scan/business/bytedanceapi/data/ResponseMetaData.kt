package com.talrobex.scan.business.bytedanceapi.data

import com.google.gson.annotations.SerializedName

/**
 * Gson fills responseError from the JSON key "ResponseMetadata"; an absent key leaves null.
 */
data class ResponseMetaData(
    @SerializedName("ResponseMetadata") val responseError: ResponseError,
)
