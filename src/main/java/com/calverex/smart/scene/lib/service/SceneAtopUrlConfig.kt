/*
 * Builds each scene cloud call's identity once, as a Pair of API name and version. api prefixes
 * the name with "m.scene." and pairs it with the shared VERSION. Callers read a property whole;
 * nothing else is kept, and every Pair is built when the object is first used.
 */
package com.calverex.smart.scene.lib.service

import com.calverex.smart.scene.api.service.IAtopUrlConfig

/**
 * The scene cloud's APIs: each call's API name and version, as ApiParams takes them.
 */
object SceneAtopUrlConfig : IAtopUrlConfig {
    /**
     * Every API below shares this version, so changing it moves all of them together; one API on
     * another version would need its own Pair instead of api().
     */
    private const val VERSION = "1.0"

    /**
     * Example: api("saveScene") gives the Pair ("m.scene.saveScene", "1.0"); first is the full API
     * name, second the version.
     */
    private fun api(name: String) = "m.scene.$name" to VERSION

    /**
     * The string given to api is exactly the property's name, so renaming a property alone leaves
     * the API it calls unchanged. The list is sorted by character code, which puts getSMSInfo
     * before getSceneAllMemberCache.
     */
    val batchModifySceneRooms = api("batchModifySceneRooms")
    val deleteBatchSceneData = api("deleteBatchSceneData")
    val deleteScene = api("deleteScene")
    val deleteSceneWithHomeId = api("deleteSceneWithHomeId")
    val disableAutomation = api("disableAutomation")
    val enableAutomation = api("enableAutomation")
    val enableAutomationWithTime = api("enableAutomationWithTime")
    val executeScene = api("executeScene")
    val getActionDeviceDpAll = api("getActionDeviceDpAll")
    val getActionGroupDeviceDpAll = api("getActionGroupDeviceDpAll")
    val getAddServiceAll = api("getAddServiceAll")
    val getCollectAll = api("getCollectAll")
    val getConditionAll = api("getConditionAll")
    val getConditionDeviceDpAll = api("getConditionDeviceDpAll")
    val getCountLimit = api("getCountLimit")
    val getDeviceLogAll = api("getDeviceLogAll")
    val getExecuteLogAll = api("getExecuteLogAll")
    val getExecuteLogDetail = api("getExecuteLogDetail")
    val getFaceMemberAll = api("getFaceMemberAll")
    val getGuideBannerAll = api("getGuideBannerAll")
    val getHomeRecommend = api("getHomeRecommend")
    /**
     * The same call also has a REST form in SceneRestfulUrlConfig under the same name.
     */
    val getHomeSceneAllByType = api("getHomeSceneAllByType")
    val getLocalByCityId = api("getLocalByCityId")
    val getLocalByCoordinate = api("getLocalByCoordinate")
    val getLocalCityAll = api("getLocalCityAll")
    val getLockOrFaceDeviceAll = api("getLockOrFaceDeviceAll")
    val getMobileInfo = api("getMobileInfo")
    val getMobileLeftTimes = api("getMobileLeftTimes")
    val getOemProductUrl = api("getOemProductUrl")
    val getProductUrl = api("getProductUrl")
    val getRecommendAll = api("getRecommendAll")
    val getRecommendsByDevice = api("getRecommendsByDevice")
    val getSMSInfo = api("getSMSInfo")
    val getSMSLeftTimes = api("getSMSLeftTimes")
    val getSceneAllMemberCache = api("getSceneAllMemberCache")
    val getSceneDetail = api("getSceneDetail")
    val getSceneDeviceList = api("getSceneDeviceList")
    val getSceneLogInfoAll = api("getSceneLogInfoAll")
    val getSceneSecuritySwitch = api("getSceneSecuritySwitch")
    val getSceneStyle = api("getSceneStyle")
    val getSimpleSceneAll = api("getSimpleSceneAll")
    val getStandardInfo = api("getStandardInfo")
    val getStatusConditionDeviceDpAll = api("getStatusConditionDeviceDpAll")
    val handleRecommend = api("handleRecommend")
    val modifyScene = api("modifyScene")
    val removeRoomRules = api("removeRoomRules")
    val reportPermissionAndLatLon = api("reportPermissionAndLatLon")
    val requestRecommendDetail = api("requestRecommendDetail")
    val requestRecommendSceneWithDeviceIds = api("requestRecommendSceneWithDeviceIds")
    val requireRecommendMatch = api("requireRecommendMatch")
    val requireRecommendMatchTwo = api("requireRecommendMatchTwo")
    val saveScene = api("saveScene")
    val sortRoomRules = api("sortRoomRules")
    val sortSceneList = api("sortSceneList")
    val unlikeRecommend = api("unlikeRecommend")
}
