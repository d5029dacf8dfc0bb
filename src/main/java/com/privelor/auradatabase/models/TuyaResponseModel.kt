/*
 * Pairs a status string with an optional, nullable TuyaAdditionModel.
 */
package com.privelor.auradatabase.models

data class TuyaResponseModel(
    val status:String,
    val tuyaAdditionModel: TuyaAdditionModel?
)
