/*
 * Gson type token capturing nullable TuyaSchemaProperty; declares no members itself.
 */
package com.privelor.tuya

import com.privelor.auradatabase.models.TuyaSchemaProperty
import com.google.gson.reflect.TypeToken

class TuyaAdditionCheckDeviceType1 : TypeToken<TuyaSchemaProperty?>()
