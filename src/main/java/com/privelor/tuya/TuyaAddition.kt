/*
 * Classifies a device from its SDK DeviceBean and returns the Gson JSON of a TuyaResponseModel:
 * either "success" with a TuyaAdditionModel or "error" with null. checkDeviceType first checks the
 * cached bean's gateway flags. It then picks a branch from the bean's category and categoryCode:
 * gateway, fan, light, switch-light, curtain or a fallback scan. The functionSchemaList branches
 * map standard codes to capability names, while the curtain and fallback branches read schemaMap
 * entries and decide by each dp's code, property type and mode. Every branch fills the same local
 * arrays and the dpArray list, then wraps them in the model and serializes it.
 */
package com.privelor.tuya

import android.util.Log
import com.privelor.auradatabase.models.TuyaAdditionModel
import com.privelor.auradatabase.models.TuyaResponseModel
import com.privelor.auradatabase.models.TuyaSchemaModel
import com.privelor.auradatabase.models.TuyaSchemaProperty
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import org.json.JSONObject

/**
 * private const makes TAG visible only inside this file, so TuyaControl.kt can declare its own
 * private TAG in the same package without a clash; the log calls here pass the literal tag
 * instead.
 */
private const val TAG = "TuyaAddition"

/**
 * Keeps no state between calls apart from the constant file name. Every array and list is local to
 * checkDeviceType, so one instance can classify several devices in turn.
 */
class TuyaAddition{
    val tuyaDetails="tuyaDetails.json"
    /**
     * Returns "error" only when devId is null or the category is null; every other path returns
     * "success". Bad input inside a branch does not become "error": malformed property JSON, an
     * empty relationDpIdMaps or a non-numeric dp id throws out of this method to the caller.
     */
    fun checkDeviceType(deviceBean: DeviceBean):String{
        Log.i("TuyaAddition", "checkDeviceType: ")
        // cap, devCat and devNode start empty and become the capability, category and node lists
        // of the model. Kotlin arrays cannot grow, so every addition below copies the array into a
        // list, appends to it and builds a new array.
        var cap= arrayOf<String>()
        var devCat= arrayOf<String>()
        var devNode= arrayOf<String>()
        // Every add to dpArray is paired with one add to cap, so the two stay the same length and
        // order. Each element is a one-entry map, usually keyed by the cap name, such as {"power":
        // schemaModel}. Curtain enum dps use the key "enum" with cap "curtain", and blinds use
        // "power_<code>" with cap "blinds".
        val dpArray = ArrayList<HashMap<String,Any?>>()
        // The same list as the model's type: its maps hold schema entries, or null for a gateway.
        @Suppress("UNCHECKED_CAST")
        val dpIds = dpArray as ArrayList<HashMap<String, TuyaSchemaModel>>
        val devId = deviceBean.devId
        Log.i("TuyaAddition", "checkDeviceType: $devId")
        // With a null devId the let block is skipped entirely, and control reaches the final
        // "error" response at the end of the method.
        devId?.let {
            // Looks the device up in the SDK's cached data by id. A null result is not treated as
            // an error: the condition below is then false, and the device goes through the
            // category branches using the bean that was passed in.
            val homeDeviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(it)
            // Any one of these four flags is enough. Such a device returns as a gateway at once,
            // and its schema is never read.
            if (homeDeviceBean != null && (homeDeviceBean.is433Wifi || homeDeviceBean.isSigMeshWifi || homeDeviceBean.isInfraredWifi || homeDeviceBean.isZigBeeWifi)) {
                Log.i("TuyaAddition", "checkDeviceType: GATEWAY")

                // The gateway result has exactly one entry each in devNode, cap and dpArray, all
                // named "gateway", plus the category in devCat.
                devNode= arrayOf("gateway")
                var dPid:String? = null
                cap= arrayOf("gateway")
                // The map value is a null String. Gson's default writer drops a null map value
                // together with its key, so this entry appears as {} in the dpIds JSON.
                val elemMap: HashMap<String,Any?> = hashMapOf("gateway" to dPid)

                dpArray.add(elemMap)


                // The category is read from the deviceBean argument, while the flags above came
                // from the cached bean fetched by id.
                devCat= arrayOf(deviceBean.productStandardConfig.category)
                Log.i("TuyaAddition", "checkDeviceType: ggg")
                // The last argument is the device type string. It is "Gateway" here; the other
                // branches pass "Fan", "Light", "Curtain" or the fallback's computed type.
                val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Gateway")
                val adapterResObj= TuyaResponseModel("success",addObj)
                // A new Gson with default settings serializes the response, so any null field of
                // the model is left out of the JSON rather than written as null.
                val jsonString=Gson().toJson(adapterResObj)
                return jsonString
            }
            else
            {
                // Reached both for a cached bean without the gateway flags and for a null cached
                // bean; from here on, only the deviceBean argument is consulted.
                Log.i("TuyaAddition", "checkDeviceType: device is STANDARD")
                Log.i("TuyaAddition", "checkDeviceType: category  " + deviceBean.productStandardConfig.category)
                val deviceBeanJson = Gson().toJson(deviceBean)
                Log.i("TuyaAddition", "checkDeviceType: device bean ---  $deviceBeanJson")
                // categoryCode is compared alongside category below. Some branches need both to
                // match (&&) and others accept either (||), so a device can be routed by its code
                // alone.
                val categoryCode= deviceBean.categoryCode
                Log.i("TuyaAddition", "checkDeviceType: category code $categoryCode")
                // A null category skips the whole when, so the method falls through to the "error"
                // response after this block.
                deviceBean.productStandardConfig.category?.let { category ->
                    when
                    {
                        // The first matching branch wins. Category "wg" or code "wg2" counts as a
                        // gateway whatever the other field holds, so a device with code "wg2"
                        // never reaches the fan or light tests.
                        category == "wg" || categoryCode == "wg2" ->
                        {
                            // Builds the same one-item gateway result as the flag check above,
                            // with the same null map value.
                            devNode= arrayOf("gateway")
                            var dPid:String? = null
                            cap= arrayOf("gateway")
                            val elemMap: HashMap<String,Any?> = hashMapOf("gateway" to dPid)
                            devCat= arrayOf(deviceBean.productStandardConfig.category)
                            dpArray.add(elemMap)
                            Log.i("TuyaAddition", "checkDeviceType: ggg")
                            val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Gateway")
                            val adapterResObj= TuyaResponseModel("success",addObj)
                            val jsonString=Gson().toJson(adapterResObj)
                            return jsonString
                        }
                        // Needs both fields: category "fskg" with code "fskg_2b1w_2". A "fskg"
                        // category with code "fskg" still reaches the next branch, but one with
                        // any other code matches none of the fan tests and ends in the fallback
                        // scan.
                        categoryCode == "fskg_2b1w_2" && category == "fskg" ->
                        {
                            Log.i("TuyaAddition", "checkDeviceType: fan")

                            var dAttribute= arrayOf<String>()
                            var dSchema = TuyaSchemaProperty(0, 0, 0, 0, "", "",dAttribute)

                            Log.i("TuyaAddition", "checkDeviceType: function schema ${Gson().toJson(deviceBean.productStandardConfig.functionSchemaList)}")
                            Log.i("TuyaAddition", "checkDeviceType: function schema ${deviceBean.schema}")
                            // Each standard function schema carries a valueRange JSON string and a
                            // relationDpIdMaps map. The loop turns every entry into a
                            // TuyaSchemaModel, but only the codes tested below add a capability.
                            for (schema in deviceBean.productStandardConfig.functionSchemaList) {
                                Log.i("TuyaAddition", "checkDeviceType: ${schema.standardCode}")
                                Log.i("TuyaAddition", "checkDeviceType: ${schema.valueRange}")
                                val property: String = schema.valueRange
                                Log.i("TuyaAddition", "checkDeviceType: property is $property")
                                // valueRange must parse as a TuyaSchemaProperty. Malformed JSON
                                // makes Gson throw, and an empty string makes fromJson return null
                                // so the cast throws; either way the exception leaves
                                // checkDeviceType.
                                val propertyObj = Gson().fromJson(
                                    property,
                                    object : TypeToken<TuyaSchemaProperty>() {}.type
                                ) as TuyaSchemaProperty
                                Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(propertyObj)}")
                                Log.i("TuyaAddition", "checkDeviceType: dpId is  ${schema.relationDpIdMaps.values.first()}")
                                // Only the first value of relationDpIdMaps is used, and an empty
                                // map makes first() throw. A numeric value such as 20.0 becomes
                                // the text "20.0" here.
                                var dpId= schema.relationDpIdMaps.values.toList().first().toString()
                                var convertedDpId:Int? = null

                                if (dpId is String) {
                                    // Going through Double accepts both "20" and "20.0" and yields
                                    // 20. Any fraction is cut off, so "20.7" also gives 20, and
                                    // non-numeric text throws NumberFormatException.
                                    convertedDpId = dpId.toDouble().toInt()
                                    Log.i("TuyaAddition", "checkDeviceType: $convertedDpId ")
                                } else {
                                    Log.i("TuyaAddition", "checkDeviceType: diff type")
                                }
                                // dpId now holds the whole-number text, for example "20". It fills
                                // the same first slot of TuyaSchemaModel that the schemaMap
                                // branches fill with schema.id.
                                dpId=convertedDpId.toString()
                                val schemaModel=TuyaSchemaModel(dpId,schema.standardCode,propertyObj)
                                // standardCode picks the capability: "switch" and "switch_fan"
                                // give power, "fan_speed" gives enum, and "fan_speed_percent" and
                                // "strength" give level. Any other code builds a schemaModel that
                                // is then dropped.
                                if(schema.standardCode=="switch"){
                                    cap= cap.toMutableList().apply {
                                        add("power")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "power" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if (schema.standardCode=="switch_fan") {
                                    cap= cap.toMutableList().apply {
                                        add("power")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "power" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }

                                else if(schema.standardCode=="fan_speed"){
                                    // A device that reports both "fan_speed" and
                                    // "fan_speed_percent" gets both an enum and a level
                                    // capability, with one dpArray entry each.
                                    cap= cap.toMutableList().apply {
                                        add("enum")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "enum" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if(schema.standardCode=="fan_speed_percent"){
                                    cap= cap.toMutableList().apply {
                                        add("level")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "level" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if(schema.standardCode=="strength"){
                                    // "strength" shares the level name with "fan_speed_percent",
                                    // so a device reporting both gets two "level" entries in cap
                                    // and two maps keyed "level".
                                    cap= cap.toMutableList().apply {
                                        add("level")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "level" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                // devNode is replaced on every pass, not extended, so it ends with
                                // only the last schema's standardCode, even when that code added
                                // no capability. For example, codes switch then countdown leave
                                // devNode as ["countdown"].
                                devNode= arrayOf(schema.standardCode)
                            }
                            Log.i("TuyaAddition", "checkDeviceType: single endpoint is true")
                            // devCat is likewise set to a single category here, while cap and
                            // dpIds keep one entry per matched code.
                            devCat= arrayOf(deviceBean.productStandardConfig.category)
                            // An empty functionSchemaList skips the loop and still returns
                            // "success" as Fan, with empty cap, node and dpIds arrays.
                            val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Fan")
                            val adapterResObj= TuyaResponseModel("success",addObj)
                            val jsonString=Gson().toJson(adapterResObj)
                            return jsonString
                        }
                        // Catches category "fs" with any code, and code "fskg" with any category
                        // not taken above. Unlike the previous branch, "switch_fan" and "strength"
                        // are not mapped here, so those codes add no capability.
                        category == "fs" || categoryCode == "fskg" ->
                        {
                            Log.i("TuyaAddition", "checkDeviceType: fan")

                            var dAttribute= arrayOf<String>()
                            var dSchema = TuyaSchemaProperty(0, 0, 0, 0, "", "",dAttribute)

                            Log.i("TuyaAddition", "checkDeviceType: function schema ${Gson().toJson(deviceBean.productStandardConfig.functionSchemaList)}")
                            for (schema in deviceBean.productStandardConfig.functionSchemaList) {
                                Log.i("TuyaAddition", "checkDeviceType: ${schema.standardCode}")
                                Log.i("TuyaAddition", "checkDeviceType: ${schema.valueRange}")
                                val property: String = schema.valueRange
                                Log.i("TuyaAddition", "checkDeviceType: property is $property")
                                val propertyObj = Gson().fromJson(
                                    property,
                                    object : TypeToken<TuyaSchemaProperty>() {}.type
                                ) as TuyaSchemaProperty
                                Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(propertyObj)}")
                                Log.i("TuyaAddition", "checkDeviceType: dpId is  ${schema.relationDpIdMaps.values.first()}")
                                // Same conversion as in the branch above: a relationDpIdMaps whose
                                // first value is 3.0 gives "3.0" here and "3" after the
                                // Double-to-Int step.
                                var dpId= schema.relationDpIdMaps.values.toList().first().toString()
                                var convertedDpId:Int? = null

                                if (dpId is String) {
                                    convertedDpId = dpId.toDouble().toInt()
                                    Log.i("TuyaAddition", "checkDeviceType: $convertedDpId ")
                                } else {
                                    Log.i("TuyaAddition", "checkDeviceType: diff type")
                                }
                                dpId=convertedDpId.toString()
                                val schemaModel=TuyaSchemaModel(dpId,schema.standardCode,propertyObj)
                                // Only "switch", "fan_speed" and "fan_speed_percent" add a
                                // capability in this branch, as power, enum and level.
                                if(schema.standardCode=="switch"){
                                    cap= cap.toMutableList().apply {
                                        add("power")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "power" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if(schema.standardCode=="fan_speed"){
                                    cap= cap.toMutableList().apply {
                                        add("enum")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "enum" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if(schema.standardCode=="fan_speed_percent"){
                                    cap= cap.toMutableList().apply {
                                        add("level")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "level" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                // As in the previous branch, only the last schema's code survives
                                // in devNode.
                                devNode= arrayOf(schema.standardCode)
                            }
                            Log.i("TuyaAddition", "checkDeviceType: single endpoint is true")
                            devCat= arrayOf(deviceBean.productStandardConfig.category)
                            val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Fan")
                            val adapterResObj= TuyaResponseModel("success",addObj)
                            val jsonString=Gson().toJson(adapterResObj)
                            return jsonString
                        }
                        // Matched on category alone, so any code qualifies. Category "kg" is not
                        // in this list; it is routed by the next branch or by the fallback.
                        category == "tgkg" || category == "dj" || category == "dd" ->
                        {
                            Log.i("TuyaAddition", "checkDeviceType: light")

                            var dAttribute= arrayOf<String>()
                            var dSchema = TuyaSchemaProperty(0, 0, 0, 0, "", "",dAttribute)
                            // Same per-schema steps as the fan branches: parse valueRange, take
                            // the first related dp id, cut it to a whole number, then map the
                            // standard code.
                            for (schema in deviceBean.productStandardConfig.functionSchemaList) {
                                Log.i("TuyaAddition", "checkDeviceType: ${schema.standardCode}")
                                Log.i("TuyaAddition", "checkDeviceType: ${schema.valueRange}")
                                val property: String = schema.valueRange
                                val propertyObj = Gson().fromJson(
                                    property,
                                    object : TypeToken<TuyaSchemaProperty>() {}.type
                                ) as TuyaSchemaProperty
                                var dpId= schema.relationDpIdMaps.values.toList().first().toString()
                                var convertedDpId:Int? = null

                                if (dpId is String) {
                                    convertedDpId = dpId.toDouble().toInt()
                                    Log.i("TuyaAddition", "checkDeviceType: $convertedDpId ")
                                } else {
                                    Log.i("TuyaAddition", "checkDeviceType: diff type")
                                }
                                dpId=convertedDpId.toString()
                                val schemaModel=TuyaSchemaModel(dpId,schema.standardCode,propertyObj)
                                // String comparison is case-sensitive, hence both "switch" and
                                // "Switch"; "switch_led" also maps to power. A code like "SWITCH"
                                // would add nothing.
                                if(schema.standardCode =="switch" || schema.standardCode == "Switch" || schema.standardCode == "switch_led"){
                                    cap= cap.toMutableList().apply {
                                        add("power")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "power" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if (schema.standardCode =="bright_value_v2"|| schema.standardCode=="bright_value"){
                                    // "bright_value" and "bright_value_v2" map to level, while
                                    // "brightness" and "Brightness" below map to a separate
                                    // brightness capability; TuyaControl handles level and
                                    // brightness in the same case.
                                    cap= cap.toMutableList().apply {
                                        add("level")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "level" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if(schema.standardCode == "Brightness" || schema.standardCode =="brightness" ){
                                    cap= cap.toMutableList().apply {
                                        add("brightness")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "brightness" to schemaModel
                                    )
                                    dpArray.add(devMap)
                                }
                                else if(schema.standardCode=="temp_value_v2" || schema.standardCode =="temp_value"){
                                    // Colour-temperature codes become white_tuning. TuyaControl's
                                    // white_tuning case sends the fourth element of a JSON array
                                    // to this dp.
                                    cap= cap.toMutableList().apply {
                                        add("white_tuning")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "white_tuning" to schemaModel
                                    )
                                    dpArray.add(devMap)

                                }
                                else if(schema.standardCode=="colour_data" || schema.standardCode=="colour_data_v2"){
                                    // Colour codes become rgb. TuyaControl's rgb case sends an
                                    // h/s/v JSON object as the text value of this dp.
                                    cap= cap.toMutableList().apply {
                                        add("rgb")
                                    }.toTypedArray()
                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                        "rgb" to schemaModel
                                    )
                                    dpArray.add(devMap)

                                }
                                // devNode again keeps only the last schema's code.
                                devNode = arrayOf(schema.standardCode)
                            }
                            Log.i("TuyaAddition", "checkDeviceType: single endpoint is true")
                            devCat= arrayOf(deviceBean.productStandardConfig.category)
                            // The type is "Light" for every device in these three categories,
                            // whatever codes were matched.
                            val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Light")
                            val adapterResObj= TuyaResponseModel("success",addObj)
                            val jsonString=Gson().toJson(adapterResObj)
                            return jsonString
                        }
                        // Requires category "kg" together with code "wf_tgkg". Any other "kg"
                        // device goes to the fallback scan, whose log line reads "is type kg" for
                        // every device it handles.
                        category == "kg" && categoryCode == "wf_tgkg" ->
                        {
                            Log.i("TuyaAddition", "checkDeviceType: switch type")
                            var dAttribute= arrayOf<String>()
                            var dSchema = TuyaSchemaProperty(0, 0, 0, 0, "", "",dAttribute)

                            Log.i("TuyaAddition", "checkDeviceType: function list ${deviceBean.productStandardConfig.functionSchemaList}")
                            // The size check only guards the loop. An empty list still reaches the
                            // return below and gives a Light result with empty arrays.
                            if(deviceBean.productStandardConfig.functionSchemaList.size>0){
                                for (schema in deviceBean.productStandardConfig.functionSchemaList) {
                                    Log.i("TuyaAddition", "checkDeviceType: standard code ${schema.standardCode}")
                                    Log.i("TuyaAddition", "checkDeviceType: value  ${schema.valueRange}")
                                    val property: String = schema.valueRange
                                    val propertyObj = Gson().fromJson(
                                        property,
                                        object : TypeToken<TuyaSchemaProperty>() {}.type
                                    ) as TuyaSchemaProperty
                                    Log.i("TuyaAddition", "checkDeviceType: ${deviceBean.productStandardConfig.category}")
                                    // As in the other functionSchemaList branches, dpId here is
                                    // the first map value in whole-number form, so 20.0 becomes
                                    // "20".
                                    var dpId= schema.relationDpIdMaps.values.toList().first().toString().toDouble().toInt().toString()

                                    val schemaModel=TuyaSchemaModel(dpId,schema.standardCode,propertyObj)
                                    // This branch maps power, brightness, level and white_tuning.
                                    // Colour codes, which the light branch above maps to rgb, add
                                    // nothing here.
                                    if(schema.standardCode =="switch" || schema.standardCode == "Switch" || schema.standardCode == "switch_led"){
                                        cap = cap.toMutableList().apply {
                                            add("power")
                                        }.toTypedArray()
                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                            "power" to schemaModel
                                        )
                                        dpArray.add(devMap)
                                    }
                                    else if(schema.standardCode == "Brightness" || schema.standardCode =="brightness" ){
                                        cap= cap.toMutableList().apply {
                                            add("brightness")
                                        }.toTypedArray()
                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                            "brightness" to schemaModel
                                        )
                                        dpArray.add(devMap)
                                    }
                                    else if (schema.standardCode =="bright_value_v2"|| schema.standardCode=="bright_value"){
                                        cap= cap.toMutableList().apply {
                                            add("level")
                                        }.toTypedArray()
                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                            "level" to schemaModel
                                        )
                                        dpArray.add(devMap)
                                    }
                                    else if(schema.standardCode=="temp_value_v2" || schema.standardCode =="temp_value"){
                                        cap= cap.toMutableList().apply {
                                            add("white_tuning")
                                        }.toTypedArray()
                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                            "white_tuning" to schemaModel
                                        )
                                        dpArray.add(devMap)

                                    }
                                    devNode = arrayOf(schema.standardCode)
                                }
                            }
                            Log.i("TuyaAddition", "checkDeviceType: single endpoint is true")
                            devCat = arrayOf(deviceBean.productStandardConfig.category)
                            val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Light")
                            val adapterResObj= TuyaResponseModel("success",addObj)
                            val jsonString=Gson().toJson(adapterResObj)
                            return jsonString
                        }
                        // Curtains are read from schemaMap values instead of functionSchemaList,
                        // so each dp's own id, code, type, mode and property decide the result.
                        category == "clkg" ->
                        {
                            Log.i("TuyaAddition", "checkDeviceType: curtain")


                            //2 version of curtain...
                            val dps= deviceBean.schemaMap.values
                            // Decides which return runs after the scans; only the Up scan below
                            // ever sets it to true.
                            var upOrDown:Boolean = false
                            // contains is case-sensitive. A code with "Up" anywhere, such as
                            // "moveUp", selects the Up scan, while one containing only a
                            // lower-case "up" does not.
                            val upData= dps.filter {
                                it.code.contains("Up")
                            }
                            // filter returns a list, never null, so this tests whether at least
                            // one dp code contains "Up"; otherwise the control scan in the else
                            // block runs.
                            if(!upData.isNullOrEmpty()){
                                for (schema in dps) {
                                    // Entries with a null property are skipped before any parsing,
                                    // both in this scan and in the control scan.
                                    if (schema.property != null) {
                                        val property: String = schema.property
                                        // property must be a JSON object with a "type" key. Bad
                                        // JSON makes the JSONObject constructor throw, a missing
                                        // key makes get throw, and neither is caught here.
                                        val obj = JSONObject(property)
                                        val type = obj.get("type")
                                        Log.i("TuyaAddition", "checkDeviceType: type $type")


                                        val property1: String = schema.property
                                        // The same property text is parsed a second time, by Gson,
                                        // into the TuyaSchemaProperty stored in the model; the
                                        // org.json copy above is used only for its "type" value.
                                        val propertyObj = Gson().fromJson(
                                            property1,
                                            object : TypeToken<TuyaSchemaProperty>() {}.type
                                        ) as TuyaSchemaProperty
                                        Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(propertyObj)}")


                                        // schema.id goes in unchanged, without the number
                                        // conversion that the functionSchemaList branches apply.
                                        val schemaModel = TuyaSchemaModel(schema.id, schema.code, propertyObj)


                                        // Only dps of schema type "obj" are considered. upOrDown
                                        // becomes true for each such dp, even one that is not Up,
                                        // Down or Stop, or one that the mode test drops.
                                        if (schema.type == "obj") {
                                            val isTypeUp = schema.code.contains("Up")
                                            val isTypeDown = schema.code.contains("Down")
                                            val isTypeStop = schema.code.contains("Stop")
                                            // Up, Down and Stop dps are kept only when their
                                            // property type is "bool".
                                            if (isTypeUp || isTypeDown || isTypeStop) {
                                                val modeAtType = schema.mode
                                                if (type == "bool") {
                                                    Log.i("TuyaAddition", "onCreateView: bool")
                                                    try {
                                                        // The mode test uses substrings, so a mode
                                                        // containing "ro" or "wr" is skipped. For example,
                                                        // "ro" and "wr" are dropped, while "rw" contains
                                                        // neither and is kept.
                                                        if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                        } else {
                                                            // The key is "power_" plus the dp code, such as
                                                            // "power_moveUp". TuyaControl's blinds case rebuilds
                                                            // this key from its value to find the dp, so the
                                                            // code text must match exactly.
                                                            val devMap: HashMap<String,Any?> = hashMapOf(
                                                                "power_${schema.code}" to schemaModel
                                                            )
                                                            dpArray.add(devMap)
                                                            cap = cap.toMutableList().apply {
                                                                add("blinds")
                                                            }.toTypedArray()
                                                            // devNode is replaced, so it ends with the code of
                                                            // the last dp kept.
                                                            devNode = arrayOf(schema.code)

                                                        }
                                                    } catch (e: Exception) {
                                                        // A null mode makes contains throw inside the try,
                                                        // so that dp is skipped with a stack trace and the
                                                        // scan goes on.
                                                        e.printStackTrace()
                                                    }
                                                }
                                            }
                                            upOrDown = true
                                        }
                                    }
                                }
                            }
                            else{
                                // Control scan, used when no dp code contains "Up".
                                for (schema in dps) {
                                    if (schema.property != null) {
                                        val property: String = schema.property
                                        val obj = JSONObject(property)
                                        val type = obj.get("type")
                                        Log.i("TuyaAddition", "checkDeviceType: type $type")


                                        val property1: String = schema.property
                                        val propertyObj = Gson().fromJson(
                                            property1,
                                            object : TypeToken<TuyaSchemaProperty>() {}.type
                                        ) as TuyaSchemaProperty
                                        Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(propertyObj)}")


                                        val schemaModel = TuyaSchemaModel(schema.id, schema.code, propertyObj)


                                        if (schema.type == "obj") {
                                            // Only dps coded exactly "control" or "control_2" are
                                            // mapped in this scan.
                                            val isTypeControl = schema.code == "control"
                                            val isTypeControl2 = schema.code == "control_2"
                                            val isTypeControlBack = schema.code == "control_back"
                                            val isTypeControlBackMode = schema.code == "control_back_mode"
                                            if (isTypeControl || isTypeControl2) {
                                                val modeAtType = schema.mode
                                                // The property's own "type" picks the capability:
                                                // "bool" gives power, "value" and "Integer" give
                                                // level, and "enum" gives cap "curtain". The
                                                // comparison is case-sensitive, so "integer" matches
                                                // nothing.
                                                if (type == "bool") {
                                                    Log.i("TuyaAddition", "onCreateView: bool")
                                                    try {
                                                        if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                        } else {
                                                            // In this scan devNode and devCat are appended to,
                                                            // so they keep one entry per mapped dp, in step with
                                                            // cap.
                                                            upOrDown = false
                                                            val devMap: HashMap<String,Any?> = hashMapOf(
                                                                "power" to schemaModel
                                                            )
                                                            dpArray.add(devMap)
                                                            cap = cap.toMutableList().apply {
                                                                add("power")
                                                            }.toTypedArray()
                                                            devNode = devNode.toMutableList().apply {
                                                                add(schema.code)
                                                            }.toTypedArray()
                                                            devCat = devCat.toMutableList().apply {
                                                                add(deviceBean.productStandardConfig.category)
                                                            }.toTypedArray()
                                                        }
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                    }
                                                } else if (type == "value") {
                                                    Log.i("TuyaAddition", "onCreateView: value")
                                                    // This test sits outside any try, so a null mode on
                                                    // a "value" dp throws out of checkDeviceType.
                                                    if (modeAtType.contains("ro") || modeAtType.contains("wr")) {

                                                    } else {
                                                        upOrDown = false
                                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                                            "level" to schemaModel
                                                        )
                                                        dpArray.add(devMap)
                                                        cap = cap.toMutableList().apply {
                                                            add("level")
                                                        }.toTypedArray()
                                                        devNode = devNode.toMutableList().apply {
                                                            add(schema.code)
                                                        }.toTypedArray()
                                                        devCat = devCat.toMutableList().apply {
                                                            add(deviceBean.productStandardConfig.category)
                                                        }.toTypedArray()
                                                    }
                                                } else if (type == "Integer") {
                                                    Log.i("TuyaAddition", "onCreateView: integer")
                                                    if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                        Log.i("TuyaAddition", "onCreateView: true")
                                                    } else {
                                                        upOrDown = false
                                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                                            "level" to schemaModel
                                                        )
                                                        dpArray.add(devMap)
                                                        cap = cap.toMutableList().apply {
                                                            add("level")
                                                        }.toTypedArray()
                                                        devNode = devNode.toMutableList().apply {
                                                            add(schema.code)
                                                        }.toTypedArray()
                                                        devCat = devCat.toMutableList().apply {
                                                            add(deviceBean.productStandardConfig.category)
                                                        }.toTypedArray()
                                                    }
                                                } else if (type == "enum") {
                                                    Log.i("TuyaAddition", "onCreateView: enum")
                                                    if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                        Log.i("TuyaAddition", "onCreateView: true")
                                                    } else {
                                                        upOrDown = false
                                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                                            "enum" to schemaModel
                                                        )
                                                        // The map key stays "enum" while cap gets "curtain".
                                                        // TuyaControl's curtain case reads the dp id from
                                                        // the "enum" entry.
                                                        dpArray.add(devMap)
                                                        cap = cap.toMutableList().apply {
                                                            add("curtain")
                                                        }.toTypedArray()
                                                        devNode = devNode.toMutableList().apply {
                                                            add(schema.code)
                                                        }.toTypedArray()
                                                        devCat = devCat.toMutableList().apply {
                                                            add(deviceBean.productStandardConfig.category)
                                                        }.toTypedArray()
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                            // Only the Up scan sets upOrDown, and only after meeting an "obj" dp.
                            // That scan never adds to devCat, so the single category is added
                            // here.
                            if(upOrDown){
                                Log.i("TuyaAddition", "checkDeviceType: single endpoint is true")
                                Log.i("TuyaAddition", "checkDeviceType: cap == ${Gson().toJson(cap)}")
                                devCat= arrayOf(deviceBean.productStandardConfig.category)
                                val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Curtain")
                                val adapterResObj= TuyaResponseModel("success",addObj)
                                val jsonString=Gson().toJson(adapterResObj)
                                return jsonString


                            }
                            else{
                                // Result of the control scan, which keeps its per-dp devCat. This
                                // is also reached by an Up scan that met no "obj" dp, whose arrays
                                // are then all still empty.
                                val addObj= TuyaAdditionModel(devNode,devCat,cap,dpIds,"Curtain")
                                val adapterResObj= TuyaResponseModel("success",addObj)
                                val jsonString=Gson().toJson(adapterResObj)
                                return jsonString
                            }
                        }
                        else ->
                        {
                            // Fallback for every category not matched above. dps are read from
                            // schemaMap and grouped by code prefix into a light group or a fan
                            // group.
                            Log.i("TuyaAddition", "onCreateView: $categoryCode")
                            Log.i("TuyaAddition", "onCreateView: is type kg")

                            // schemaMap values are visited in the map's own iteration order, which
                            // sets the order of devNode, cap and dpIds and decides the final
                            // deviceType.
                            val dps = deviceBean.schemaMap.values
                            // Stays null unless some dp matches a light or fan prefix. It is then
                            // overwritten by each matching dp, even one the mode test drops, so
                            // the last such dp decides.
                            var deviceType: String? = null
                            dpArray.clear()
                            for (schema in dps) {
                                if (schema.property != null) {
                                    Log.i("TuyaAddition", "onCreateView: $schema")
                                    Log.i("TuyaAddition", "onCreateView: ${schema.code}  , ${deviceBean.productStandardConfig.category}")
                                    // Indexing id[0] for this log throws on an empty id, before
                                    // any other check.
                                    Log.i("TuyaAddition", "onCreateView: schema at 0 ${schema.id[0]}")
                                    // This branch tests schema.type for "obj". The property's own
                                    // "type" is read later into an inner val type that shadows
                                    // this one.
                                    val type = schema.type
                                    Log.i("TuyaAddition", "onCreateView: $type")
                                    if (type == "obj") {
                                        // Prefix tests are case-sensitive, which is why "switch"
                                        // and "Switch" are both checked. For example, "switch_1"
                                        // and "Switch_2" both join the light group, while
                                        // "fan_speed" and "WindSpeed_1" join the fan group.
                                        val isTypeSwitch = schema.code.startsWith("switch")
                                        val isTypeFan = schema.code.startsWith("fan")
                                        val isTypeWindSpeed = schema.code.startsWith("WindSpeed")
                                        val isTypeStrength = schema.code.startsWith("strength")
                                        val isTypeDimmer = schema.code.startsWith("dimmer")
                                        val isTypeall = schema.code.startsWith("all")
                                        val isTypeCode = schema.code.startsWith("Switch")
                                        val isTypeBrightness =
                                            schema.code.startsWith("Brightness")
                                        Log.i("TuyaAddition", "onCreateView: switch code $isTypeSwitch")
                                        Log.i("TuyaAddition", "onCreateView: fanCode  $isTypeFan")
                                        Log.i("TuyaAddition", "onCreateView:dimmerCode $isTypeDimmer")
                                        Log.i("TuyaAddition", "onCreateView: allCode $isTypeall")
                                        Log.i("TuyaAddition", "onCreateView: Switch $isTypeCode")
                                        Log.i("TuyaAddition", "onCreateView:Brightness $isTypeBrightness")
                                        // Light prefixes are tested before fan ones. A dp matching
                                        // neither is only logged and leaves every array and
                                        // deviceType unchanged.
                                        if (isTypeSwitch || isTypeDimmer || isTypeall || isTypeCode || isTypeBrightness)
                                        {
                                            deviceType = "Light"
                                            val modeAtType = schema.mode
                                            Log.i("TuyaAddition", "onCreateView: property is ${schema.property}")
                                            val obj = JSONObject(schema.property)
                                            Log.i("TuyaAddition", "checkDeviceType: obj is $obj")
                                            // A property without a "type" key makes get throw, and
                                            // that exception is not caught here.
                                            val type = obj.get("type")
                                            val property: String = schema.property
                                            val propertyObj = Gson().fromJson(
                                                property,
                                                object : TypeToken<TuyaSchemaProperty>() {}.type
                                            ) as TuyaSchemaProperty
                                            Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(propertyObj)}")
                                            val schemaModel = TuyaSchemaModel(schema.id, schema.code, propertyObj)
                                            // In the light group "bool" gives power, "value" gives
                                            // brightness and "Integer" gives level; an "enum" dp
                                            // builds a model but adds nothing.
                                            if (type == "bool") {
                                                Log.i("TuyaAddition", "onCreateView: bool")
                                                try {
                                                    // A null mode throws here, and the empty catch drops
                                                    // the dp without any log.
                                                    if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                    } else {
                                                        Log.i("TuyaAddition", "onCreateView: dp id == ${schema.id}")
                                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                                            "power" to schemaModel
                                                        )
                                                        dpArray.add(devMap)
                                                        cap = cap.toMutableList().apply {
                                                            add("power")
                                                        }.toTypedArray()
                                                        Log.i("TuyaAddition", "checkDeviceType: name list ${cap.toList()}")
                                                        Log.i("TuyaAddition", "checkDeviceType: dpArray ${Gson().toJson(dpArray)}")
                                                        devNode = devNode.toMutableList().apply {
                                                            add(schema.code)
                                                        }.toTypedArray()
                                                        devCat = devCat.toMutableList().apply {
                                                            add(deviceBean.productStandardConfig.category.toString())
                                                        }.toTypedArray()
                                                    }
                                                } catch (e: Exception) {
                                                }

                                            } else if (type == "value") {
                                                Log.i("TuyaAddition", "onCreateView: value")
                                                if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                } else {
                                                    Log.i("TuyaAddition", "onCreateView: dp id == ${schema.id}")
                                                    // In this scan "value" maps to brightness, whereas
                                                    // the curtain control scan maps "value" to level.
                                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                                        "brightness" to schemaModel
                                                    )
                                                    dpArray.add(devMap)
                                                    cap = cap.toMutableList().apply {
                                                        add("brightness")
                                                    }.toTypedArray()
                                                    Log.i("TuyaAddition", "checkDeviceType: name list ${cap.toList()}")
                                                    Log.i("TuyaAddition", "checkDeviceType: dpArray ${Gson().toJson(dpArray)}")
                                                    devNode = devNode.toMutableList().apply {
                                                        add(schema.code)
                                                    }.toTypedArray()
                                                    devCat = devCat.toMutableList().apply {
                                                        add(deviceBean.productStandardConfig.category.toString())
                                                    }.toTypedArray()
                                                }
                                            } else if (type == "Integer") {
                                                Log.i("TuyaAddition", "onCreateView: integer")
                                                if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                    Log.i("TuyaAddition", "onCreateView: true")
                                                } else {

                                                    Log.i("TuyaAddition", "onCreateView: dp id == ${schema.id}")
                                                    val lightData = dpArray.toMutableList()
                                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                                        "level" to schemaModel
                                                    )

                                                    // Each Integer dp appends its own level entry, so
                                                    // one device can end up with several level entries.
                                                    dpArray.add(devMap)
                                                    cap = cap.toMutableList().apply {
                                                        add("level")
                                                    }.toTypedArray()
                                                    Log.i("TuyaAddition", "checkDeviceType: name list ${cap.toList()}")
                                                    Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(dpArray)}")


                                                    devNode = devNode.toMutableList().apply {
                                                        add(schema.code)
                                                    }.toTypedArray()
                                                    devCat = devCat.toMutableList().apply {
                                                        add(deviceBean.productStandardConfig.category.toString())
                                                    }.toTypedArray()
                                                }

                                            }
                                        }
                                        else if (isTypeFan || isTypeWindSpeed || isTypeStrength) {
                                            // Fan group: codes starting with "fan", "WindSpeed" or
                                            // "strength". A match sets deviceType to Fan, which a
                                            // later light dp can turn back to Light.
                                            Log.i("TuyaAddition", "checkDeviceType: FAN type ")
                                            deviceType = "Fan"
                                            val modeAtType = schema.mode
                                            Log.i("TuyaAddition", "onCreateView: property is ${schema.property}")
                                            val obj = JSONObject(schema.property)
                                            Log.i("TuyaAddition", "checkDeviceType: obj is $obj")
                                            val type = obj.get("type")
                                            val property: String = schema.property
                                            val propertyObj = Gson().fromJson(
                                                property,
                                                object : TypeToken<TuyaSchemaProperty>() {}.type
                                            ) as TuyaSchemaProperty
                                            Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(propertyObj)}")
                                            val schemaModel = TuyaSchemaModel(schema.id, schema.code, propertyObj)
                                            // The fan group maps the same three types as the light
                                            // group and adds "enum", which becomes an enum
                                            // capability for TuyaControl's enum case.
                                            if (type == "bool") {
                                                Log.i("TuyaAddition", "onCreateView: bool")
                                                try {
                                                    if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                    } else {
                                                        Log.i("TuyaAddition", "onCreateView: dp id == ${schema.id}")
                                                        val devMap: HashMap<String,Any?> = hashMapOf(
                                                            "power" to schemaModel
                                                        )
                                                        dpArray.add(devMap)
                                                        cap = cap.toMutableList().apply {
                                                            add("power")
                                                        }.toTypedArray()
                                                        Log.i("TuyaAddition", "checkDeviceType: name list ${cap.toList()}")
                                                        Log.i("TuyaAddition", "checkDeviceType: dpArray ${Gson().toJson(dpArray)}")
                                                        devNode = devNode.toMutableList().apply {
                                                            add(schema.code)
                                                        }.toTypedArray()
                                                        devCat = devCat.toMutableList().apply {
                                                            add(deviceBean.productStandardConfig.category.toString())
                                                        }.toTypedArray()
                                                    }
                                                } catch (e: Exception) {
                                                }
                                            } else if (type == "value") {
                                                Log.i("TuyaAddition", "onCreateView: value")
                                                if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                } else {
                                                    Log.i("TuyaAddition", "onCreateView: dp id == ${schema.id}")
                                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                                        "brightness" to schemaModel
                                                    )
                                                    dpArray.add(devMap)
                                                    cap = cap.toMutableList().apply {
                                                        add("brightness")
                                                    }.toTypedArray()
                                                    Log.i("TuyaAddition", "checkDeviceType: name list ${cap.toList()}")
                                                    Log.i("TuyaAddition", "checkDeviceType: dpArray ${Gson().toJson(dpArray)}")
                                                    devNode = devNode.toMutableList().apply {
                                                        add(schema.code)
                                                    }.toTypedArray()
                                                    devCat = devCat.toMutableList().apply {
                                                        add(deviceBean.productStandardConfig.category.toString())
                                                    }.toTypedArray()
                                                }
                                            } else if (type == "Integer") {
                                                Log.i("TuyaAddition", "onCreateView: integer")
                                                if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                    Log.i("TuyaAddition", "onCreateView: true")
                                                } else {
                                                    Log.i("TuyaAddition", "onCreateView: dp id == ${schema.id}")
                                                    val lightData = dpArray.toMutableList()
                                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                                        "level" to schemaModel
                                                    )

                                                    dpArray.add(devMap)
                                                    cap = cap.toMutableList().apply {
                                                        add("level")
                                                    }.toTypedArray()
                                                    Log.i("TuyaAddition", "checkDeviceType: name list ${cap.toList()}")
                                                    Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(dpArray)}")


                                                    devNode = devNode.toMutableList().apply {
                                                        add(schema.code)
                                                    }.toTypedArray()
                                                    devCat = devCat.toMutableList().apply {
                                                        add(deviceBean.productStandardConfig.category.toString())
                                                    }.toTypedArray()
                                                }

                                            } else if (type == "enum") {
                                                Log.i("TuyaAddition", "onCreateView: enum")
                                                if (modeAtType.contains("ro") || modeAtType.contains("wr")) {
                                                    Log.i("TuyaAddition", "onCreateView: true")
                                                } else {
                                                    Log.i("TuyaAddition", "onCreateView: dp id == ${schema.id}")
                                                    val devMap: HashMap<String,Any?> = hashMapOf(
                                                        "enum" to schemaModel
                                                    )
                                                    dpArray.add(devMap)
                                                    cap = cap.toMutableList().apply {
                                                        add("enum")
                                                    }.toTypedArray()
                                                    Log.i("TuyaAddition", "checkDeviceType: name list ${cap.toList()}")
                                                    Log.i("TuyaAddition", "checkDeviceType: ${Gson().toJson(dpArray)}")
                                                    devNode = devNode.toMutableList().apply {
                                                        add(schema.code)
                                                    }.toTypedArray()
                                                    devCat = devCat.toMutableList().apply {
                                                        add(deviceBean.productStandardConfig.category.toString())
                                                    }.toTypedArray()
                                                }
                                            }
                                        }
                                        else {
                                            Log.i("TuyaAddition", "checkDeviceType: not switch fan allcode... ")
                                        }
                                    }

                                }
                            }


                            Log.i("TuyaAddition", "checkDeviceType: cap cap ${Gson().toJson(cap)}")
                            Log.i("TuyaAddition", "checkDeviceType: dev node array ${Gson().toJson(devNode)}")
                            Log.i("TuyaAddition", "checkDeviceType: dev cat array ${Gson().toJson(devCat)}")
                            Log.i("TuyaAddition", "checkDeviceType: dp Id array ${Gson().toJson(dpArray)}")

                            // No dp matched a prefix, so deviceType defaults to Light and the
                            // model carries empty arrays.
                            if(deviceType == null){
                                deviceType="Light"
                            }
                            Log.i("TuyaAddition", "checkDeviceType: type is $deviceType")
                            // dpIds is the same list object as dpArray under a different static
                            // type, so every map added above is what Gson writes out.
                            val addObj = TuyaAdditionModel(devNode, devCat, cap, dpIds, deviceType)
                            val adapterResObj = TuyaResponseModel("success", addObj)
                            val jsonString = Gson().toJson(adapterResObj)
                            return jsonString
                        }
                    }
                }
            }
            // Only reached when the category was null, since every branch of the when returns.
            val adapterResObj= TuyaResponseModel("error",null)
            val jsonString=Gson().toJson(adapterResObj)
            return jsonString
        }
        // Only reached when devId is null.
        val adapterResObj= TuyaResponseModel("error",null)
        val jsonString=Gson().toJson(adapterResObj)
        return jsonString
    }

}
