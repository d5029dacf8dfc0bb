/*
 * Groups a device's id, local key, name and a list of Values.
 */
package com.privelor.auradatabase.models

import com.privelor.auradatabase.Values

data class TuyaControllerModel(
    val tuyaId: String,
    val tuyaLocalKey: String,
    val tuyaName: String,
    val tuyaArray:List<Values>,
)
