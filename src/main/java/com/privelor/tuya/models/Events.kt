/*
 * Maps string keys to TuyaSchemaModel entries for the device deviceID.
 */
package com.privelor.tuya.models

import com.privelor.auradatabase.models.TuyaSchemaModel
import java.util.HashMap

data class Events(val dpID: HashMap<String,TuyaSchemaModel>, val deviceID:String) {


}
