// Stand-in for the device cloud's API gateway behind the SDK's network layer (Business): serves the
// named cloud APIs the SDK parts call on the state of ThingCloud (homes, scenes). The SDK validation API
// (m.life.solution.sdk.validate) always refuses, as a licence server stand-in does; an API it does not
// serve is answered with the error API_NOT_SERVED.
package com.calverex.smart.home.sdk

import android.content.Context
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum
import com.google.gson.Gson

object ThingCloudApi {
    class ApiError(@JvmField val code: String, message: String) : Exception(message)

    private val gson = Gson()

    @JvmStatic
    fun getAppContext(): Context? = ThingCloud.context

    /** Answers one API call with its result as JSON, or throws [ApiError]. */
    @JvmStatic
    @Throws(ApiError::class)
    fun call(api: String, version: String, data: Map<String, Any?>, gid: String?, sessionRequire: Boolean): String =
        try {
            ThingCloud.api {
                if (sessionRequire) account()
                gson.toJson(serve(api, data, gid))
            }
        } catch (e: CloudError) {
            ThingCloud.log("api $api $version: ${e.code}")
            throw ApiError(e.code, e.message!!)
        }

    private fun CloudState.serve(api: String, data: Map<String, Any?>, gid: String?): Any? = when (api) {
        "m.life.solution.sdk.validate" ->
            mapOf("success" to false, "validateMsg" to listOf("SDK ${data["sdkVersion"]} is not validated for this app."))
        "m.life.group.location.add" -> {
            @Suppress("UNCHECKED_CAST")
            val home = Home(nextHomeId++, data["name"] as String, data["geoName"] as String? ?: "",
                (data["rooms"] as List<String>? ?: emptyList()).toMutableList(), account().let { session!! },
                lat = data["lat"] as Double? ?: 0.0, lon = data["lon"] as Double? ?: 0.0)
            homes.add(home)
            location(home)
        }
        "m.life.group.location.list" -> { account(); homes.filter { it.owner == session }.map { location(it) } }
        "m.life.location.get" -> location(home((data["gid"] as Number).toLong()))
        "thing.m.location.update" -> home((data["gid"] as Number).toLong()).let {
            it.name = data["name"] as String
            it.geoName = data["geoName"] as String? ?: ""
            (data["lat"] as Double?)?.let { v -> it.lat = v }
            (data["lon"] as Double?)?.let { v -> it.lon = v }
            true
        }
        "thing.m.location.dismiss" -> homes.remove(home((data["gid"] as Number).toLong()))
        "m.scene.saveScene" -> {
            val rule = data["ruleExpr"] as NormalScene
            val scene = Scene(ThingCloud.newId(), home(gid!!.toLong()).homeId, rule.name ?: "",
                rule.actions.orEmpty().map { Scene.Action(it.actionExecutor, it.entityId, it.executorProperty) })
            scenes.add(scene)
            rule(scene)
        }
        "m.scene.getSimpleSceneAll" -> home(gid!!.toLong()).let { home -> scenes.filter { it.homeId == home.homeId }.map { rule(it) } }
        "m.scene.executeScene" -> {
            val scene = scenes.firstOrNull { it.id == data["ruleId"] && home(it.homeId).owner == session }
                ?: throw CloudError("SCENE_NOT_EXIST", "No such scene")
            // A device action sets its data points on the device, which reports them as publishDps does.
            scene.actions.filter { it.actionExecutor == "dpIssue" && it.entityId in devices }.forEach {
                ThingHomeSdk.newDeviceInstance(it.entityId!!).publishDps(gson.toJson(it.executorProperty),
                    ThingDevicePublishModeEnum.ThingDevicePublishModeAuto, object : IResultCallback {
                        override fun onError(code: String?, error: String?) = ThingCloud.log("scene ${scene.id}: $code")
                        override fun onSuccess() {}
                    })
            }
            true
        }
        else -> throw CloudError("API_NOT_SERVED", "$api is not served by the stand-in cloud")
    }

    /** A scene as the scene APIs answer it: the app's scene bean with its id and name. */
    private fun rule(scene: Scene) = mapOf("linkageRule" to mapOf("id" to scene.id, "name" to scene.name))

    /** A home as the location APIs answer it; its owner manages it. */
    private fun location(home: Home) = mapOf("id" to home.homeId, "name" to home.name, "geoName" to home.geoName,
        "lat" to home.lat, "lon" to home.lon, "rooms" to home.rooms, "managementStatus" to true)
}
