/*
 * Builds scene-related remote requests and hands them to the async helpers inherited from
 * Business, which return parsed results to the caller's ResultListener. Most methods follow one
 * path. Each creates ApiParams from a pair in SceneAtopUrlConfig, may call setSessionRequire and
 * setGid, adds post fields, and then calls asyncRequest, asyncArrayList or asyncRequestBoolean
 * with the expected model class. The only shared state is categoryId2DeviceGroups. The private
 * getSceneDeviceList fills it on each successful response before forwarding that response.
 * getConditionDeviceAll and getActionDeviceAll both go through getSceneDeviceList and reshape its
 * result.
 */
package com.calverex.smart.scene.lib.service

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.model.FusionPageNormalScenes
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.RecommendScene
import com.calverex.smart.scene.model.action.LinkLightScene
import com.calverex.smart.scene.model.action.SMSServiceInfo
import com.calverex.smart.scene.model.action.ServiceInfo
import com.calverex.smart.scene.model.action.ServiceLeftTime
import com.calverex.smart.scene.model.action.VoiceServiceInfo
import com.calverex.smart.scene.model.condition.ConditionItemDetail
import com.calverex.smart.scene.model.condition.ConditionItemList
import com.calverex.smart.scene.model.condition.GeoPermissionProperty
import com.calverex.smart.scene.model.condition.LocationCity
import com.calverex.smart.scene.model.device.ActionDeviceDataPointList
import com.calverex.smart.scene.model.device.ActionDeviceGroupId
import com.calverex.smart.scene.model.device.FaceDeviceMember
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.model.device.WholeHouseDeviceGroupIds
import com.calverex.smart.scene.model.edit.SceneStyle
import com.calverex.smart.scene.model.ext.BannerList
import com.calverex.smart.scene.model.ext.CountLimit
import com.calverex.smart.scene.model.ext.ProductUrl
import com.calverex.smart.scene.model.ext.PublicProductUrl
import com.calverex.smart.scene.model.home.GeoFilterProperty
import com.calverex.smart.scene.model.log.ExecuteLogDetail
import com.calverex.smart.scene.model.log.ExecuteLogList
import com.calverex.smart.scene.model.recommend.RecommendPlainScene
import java.math.BigDecimal

/**
 *
 *
 * 场景请求实现
 *
 */
class SceneBusiness : Business() {

    /**
     * Category id to device groups
     */
    val categoryId2DeviceGroups: MutableMap<String, MutableSet<String>> = mutableMapOf<String, MutableSet<String>>()

    /**
     * 获取动作设备所有有效dp
     *
     * @param deviceId 设备id
     * @param listener 结果回调
     */
    fun getActionDeviceDpAll(deviceId: String, listener: ResultListener<ArrayList<ActionDeviceDataPointList>>) {
        // The pair's first and second fill the same two ApiParams constructor slots that
        // getLinkShowLightScene fills with a literal name and version string. The request carries
        // only the single devId field.
        val params = ApiParams(SceneAtopUrlConfig.getActionDeviceDpAll.first, SceneAtopUrlConfig.getActionDeviceDpAll.second)
        params.setSessionRequire(true)
        params.putPostData("devId", deviceId)
        // The element class passed to asyncArrayList matches the listener's ArrayList element
        // type, so a change to one must be mirrored in the other.
        asyncArrayList(params, ActionDeviceDataPointList::class.java, listener)
    }

    /**
     * 获取动作设备组所有有效dp
     *
     * @param groupDeviceId 设备组id
     * @param listener 结果回调
     */
    fun getActionGroupDeviceDpAll(groupDeviceId: String, listener: ResultListener<ArrayList<ActionDeviceDataPointList>>) {
        val params = ApiParams(SceneAtopUrlConfig.getActionGroupDeviceDpAll.first, SceneAtopUrlConfig.getActionGroupDeviceDpAll.second)
        params.setSessionRequire(true)
        // The group variant of getActionDeviceDpAll: the id goes under groupId instead of devId,
        // and the parsed element type is the same.
        params.putPostData("groupId", groupDeviceId)
        asyncArrayList(params, ActionDeviceDataPointList::class.java, listener)
    }

    /**
     * 执行场景
     *
     * @param sceneId 场景id
     * @param listener 结果回调
     */
    fun executeScene(sceneId: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.executeScene.first, SceneAtopUrlConfig.executeScene.second)
        params.setSessionRequire(true)
        // The scene id travels under the ruleId key. The delete, enable, disable and
        // notification-info calls below use the same key.
        params.putPostData("ruleId", sceneId)
        asyncRequestBoolean(params, listener)
    }

    /**
     * 通过homeId删除场景
     *
     * @param homeId 家庭id
     * @param sceneId 场景id
     * @param listener 结果回调
     */
    fun deleteSceneWithHomeId(homeId: Long, sceneId: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.deleteSceneWithHomeId.first, SceneAtopUrlConfig.deleteSceneWithHomeId.second)
        params.setSessionRequire(true)
        // Unlike deleteScene, this variant also attaches the home id through setGid before sending
        // the same ruleId field.
        params.setGid(homeId)
        params.putPostData("ruleId", sceneId)
        asyncRequestBoolean(params, listener)
    }

    /**
     * 删除场景
     *
     * @param sceneId 场景id
     * @param listener 结果回调
     */
    fun deleteScene(sceneId: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.deleteScene.first, SceneAtopUrlConfig.deleteScene.second)
        params.setSessionRequire(true)
        params.putPostData("ruleId", sceneId)
        asyncRequestBoolean(params, listener)
    }

    /**
     * 批量删除场景
     *
     * @param homeId 家庭id
     * @param ruleIds 场景id list
     * @param listener 结果回调
     */
    fun deleteBatchSceneData(homeId: Long, ruleIds: String?, listener: ResultListener<Boolean>?) {
        val params = ApiParams(SceneAtopUrlConfig.deleteBatchSceneData.first, SceneAtopUrlConfig.deleteBatchSceneData.second)
        params.setSessionRequire(true)
        params.setGid(homeId)
        // ruleIds is one string, not a list, and may be null. The nullable listener is also passed
        // to asyncRequestBoolean unchanged.
        params.putPostData("ruleIds", ruleIds)
        asyncRequestBoolean(params, listener)
    }


    /**
     * 获取所有简单场景
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun getSimpleSceneAll(relationId: Long, listener: ResultListener<ArrayList<NormalScene>>) {
        val params = ApiParams(SceneAtopUrlConfig.getSimpleSceneAll.first, SceneAtopUrlConfig.getSimpleSceneAll.second)
        // ruleExpr here holds a geo filter, not a scene, with new-geofence filtering switched off.
        // saveScene and modifyScene use the same key for a whole NormalScene.
        val geoProp = GeoFilterProperty()
        geoProp.setFilterNewGeofence(false)
        params.putPostData("ruleExpr", geoProp)
        params.setSessionRequire(true)
        params.setGid(relationId)
        asyncArrayList(params, NormalScene::class.java, listener)
    }

    /**
     * 获取场景详情
     *
     * @param relationId 家庭id
     * @param sceneId 场景id
     * @param listener 结果回调
     */
    fun getSceneDetail(relationId: Long, sceneId: String, listener: ResultListener<NormalScene>) {
        val params = ApiParams(SceneAtopUrlConfig.getSceneDetail.first, SceneAtopUrlConfig.getSceneDetail.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        params.putPostData("ruleId", sceneId)
        // Parses a single NormalScene, where getSimpleSceneAll parses a list of them.
        asyncRequest(params, NormalScene::class.java, listener)
    }

    /**
     * 保存场景
     *
     * @param relationId 家庭id
     * @param sceneData normal scene
     * @param listener 结果回调
     */
    fun saveScene(relationId: Long, sceneData: NormalScene, listener: ResultListener<NormalScene>) {
        val params = ApiParams(SceneAtopUrlConfig.saveScene.first, SceneAtopUrlConfig.saveScene.second)
        // The whole NormalScene is serialized under ruleExpr. The listener receives the
        // NormalScene parsed from the response, not the instance passed in.
        params.putPostData("ruleExpr", sceneData)
        params.setGid(relationId)
        params.setSessionRequire(true)

        asyncRequest(params, NormalScene::class.java, listener)
    }

    /**
     * 修改场景
     *
     * @param sceneId 场景id
     * @param sceneData normal scene
     * @param needCleanGidSid The indicator to remove the current home id list and home id, true means remove
     * @param listener 结果回调
     */
    fun modifyScene(sceneId: String, sceneData: NormalScene, needCleanGidSid: Boolean?, listener: ResultListener<NormalScene>) {
        val params = ApiParams(SceneAtopUrlConfig.modifyScene.first, SceneAtopUrlConfig.modifyScene.second)
        params.setSessionRequire(true)
        // The scene is addressed by id, and no setGid is applied, unlike saveScene.
        params.putPostData("id", sceneId)
        // A null flag leaves sceneData untouched. A non-null flag is written into the caller's own
        // object before serialization, so the caller's instance still carries it after this call.
        needCleanGidSid?.also {
            sceneData.setNeedCleanGidSid(it)
        }
        params.putPostData("ruleExpr", sceneData)
        asyncRequest(params, NormalScene::class.java, listener)
    }

    /**
     * 获取条件设备所有有效dp
     *
     * @param deviceId 设备id
     * @param listener 结果回调
     */
    fun getConditionDeviceDpAll(deviceId: String, listener: ResultListener<ArrayList<ConditionItemDetail>>) {
        val params = ApiParams(SceneAtopUrlConfig.getConditionDeviceDpAll.first, SceneAtopUrlConfig.getConditionDeviceDpAll.second)
        // Only devId is sent. The result is a list of ConditionItemDetail, the same type that
        // getStatusConditionDeviceDpAll parses.
        params.putPostData("devId", deviceId)
        params.setSessionRequire(true)
        asyncArrayList(params, ConditionItemDetail::class.java, listener)
    }

    /**
     * 获取条件设备
     *
     * @param relationId 家庭id
     * @param sourceType 源类型
     * @param listener 结果回调
     */
    fun getConditionDeviceAll(relationId: Long, sourceType: String = "condition", listener: ResultListener<ArrayList<String>>) {
        // Delegates to getSceneDeviceList, which also records category mappings in
        // categoryId2DeviceGroups. The result is then narrowed to device ids only, so group ids
        // and exts are dropped.
        this@SceneBusiness.getSceneDeviceList(relationId, sourceType, object : ResultListener<WholeHouseDeviceGroupIds> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: WholeHouseDeviceGroupIds?,
                apiName: String?
            ) {
                // Failure forwards the response and api name but passes null in place of any
                // partial result.
                listener.onFailure(bizResponse, null, apiName)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: WholeHouseDeviceGroupIds?,
                apiName: String?
            ) {
                // Returns the keys of the deviceIds map, whose values are category ids. A null
                // result or a null map gives a null list. Example: deviceIds {d1:c1, d2:null}
                // yields [d1, d2]. The empty-category skip in getSceneDeviceList affects only the
                // shared map, not this list.
                listener.onSuccess(bizResponse, bizResult?.deviceIds?.keys?.toMutableList() as ArrayList<String>?, apiName)
            }
        })
    }

    /**
     * 获取动作设备
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun getActionDeviceAll(relationId: Long, listener: ResultListener<ActionDeviceGroupId>) {
        // Always sends the action source type, so the shared category map also collects
        // action-side devices and groups.
        this@SceneBusiness.getSceneDeviceList(relationId, "action", object : ResultListener<WholeHouseDeviceGroupIds> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: WholeHouseDeviceGroupIds?, apiName: String?) {
                listener.onFailure(bizResponse, null, apiName)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: WholeHouseDeviceGroupIds?,
                apiName: String?
            ) {
                // Device ids and group ids are each reduced to their key lists, and exts is passed
                // through as parsed.
                val deviceIds = bizResult?.deviceIds?.keys?.toMutableList()
                val groupIds = bizResult?.groupIds?.keys?.toMutableList()
                val exts = bizResult?.exts

                // A new ActionDeviceGroupId is built only when the response parsed to a non-null
                // object. Otherwise the listener receives null as the result.
                listener.onSuccess(bizResponse, bizResult?.let {
                    ActionDeviceGroupId()
                        .also { actionDeviceGroupId ->
                            actionDeviceGroupId.deviceIds = deviceIds
                            actionDeviceGroupId.groupIds = groupIds
                            actionDeviceGroupId.exts = exts
                        }
                }, apiName)
            }

        })
    }

    /**
     * 获取门锁设备或门锁人脸设备
     *
     * @param relationId 家庭id
     * @param type type =11,代表获取门锁设备列表,type=12,代表门锁人脸设备列表
     * @param listener 结果回调
     */
    fun getLockOrFaceDeviceAll(
        relationId: Long,
        type: Int = 11,
        listener: ResultListener<ArrayList<String>>
    ) {
        val params = ApiParams(SceneAtopUrlConfig.getLockOrFaceDeviceAll.first, SceneAtopUrlConfig.getLockOrFaceDeviceAll.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // type defaults to 11 and is sent unchanged. No check restricts it to the two values
        // listed in the doc comment.
        params.putPostData("type", type)
        asyncArrayList(params, String::class.java, listener)
    }

    /**
     * 查询经纬度对应的天气地址
     *
     * @param lon 经度
     * @param lat 纬度
     * @param listener 结果回调
     */
    fun getLocalByCoordinate(lon: String, lat: String, listener: ResultListener<LocationCity>) {
        val params = ApiParams(SceneAtopUrlConfig.getLocalByCoordinate.first, SceneAtopUrlConfig.getLocalByCoordinate.second)
        params.putPostData("lon", preciseDecimalPoints(lon.toDouble(), 4, 4).toString())
        params.putPostData("lat", preciseDecimalPoints(lat.toDouble(), 4, 4).toString())
        asyncRequest(params, LocationCity::class.java, listener)
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal string, so 120.12345 rounds as written
     * rather than as its binary approximation. An invalid int rounding mode makes setScale throw
     * IllegalArgumentException.
     */
    private fun preciseDecimalPoints(originalValue: Double, targetScale: Int, roundingMode: Int): Double =
            BigDecimal.valueOf(originalValue).setScale(targetScale, roundingMode).toDouble()

    /**
     * 获取本地城市
     *
     * @param countryCode 国家代码
     * @param listener 结果回调
     */
    fun getLocalCityAll(countryCode: String, listener: ResultListener<ArrayList<LocationCity>>) {
        val params = ApiParams(SceneAtopUrlConfig.getLocalCityAll.first, SceneAtopUrlConfig.getLocalCityAll.second)
        // Only countryCode is sent. The response is a list of LocationCity, the same type that the
        // single-city lookups parse.
        params.putPostData("countryCode", countryCode)
        params.setSessionRequire(true)
        asyncArrayList(params, LocationCity::class.java, listener)
    }

    /**
     * 根据城市id获取本地城市
     *
     * @param cityId 城市id
     * @param listener 结果回调
     */
    fun getLocalByCityId(cityId: Long, listener: ResultListener<LocationCity>?) {
        val params = ApiParams(SceneAtopUrlConfig.getLocalByCityId.first, SceneAtopUrlConfig.getLocalByCityId.second)
        // No session flag and no home id are set, only cityId, and the listener may be null.
        params.putPostData("cityId", cityId)
        asyncRequest(params, LocationCity::class.java, listener)
    }

    /**
     * 上报地理位置权限和地址
     *
     * @param hasPositionPermission 地理位置权限
     * @param lon 经度
     * @param lat 纬度
     */
    fun reportPermissionAndLatlon(hasPositionPermission: Boolean, lon: String?, lat: String?) {
        val params = ApiParams(SceneAtopUrlConfig.reportPermissionAndLatLon.first, SceneAtopUrlConfig.reportPermissionAndLatLon.second)
        // Permission and coordinates are wrapped in a GeoPermissionProperty under ruleExpr. Unlike
        // in getLocalByCoordinate, the strings are not parsed or rounded and may be null.
        val geoProperty = GeoPermissionProperty()
        geoProperty.setHasPositionPermission(hasPositionPermission)
        geoProperty.setLon(lon)
        geoProperty.setLat(lat)
        params.putPostData("ruleExpr", geoProperty)
        // No listener or result class is given, so the caller receives no success or failure
        // signal.
        asyncRequest(params)
    }

    /**
     * 获取所有条件
     *
     * @param relationId 家庭id
     * @param showFahrenheit 显示华
     * @param windSpeedUnit 风速单位
     * @param listener 结果回调
     */
    fun getConditionAll(
        relationId: Long,
        showFahrenheit: Boolean,
        windSpeedUnit: String?,
        listener: ResultListener<ConditionItemList>
    ) {
        val params = ApiParams(SceneAtopUrlConfig.getConditionAll.first, SceneAtopUrlConfig.getConditionAll.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // condAbility is a fixed value and does not depend on any argument.
        params.putPostData("condAbility", 14L)
        params.putPostData("showFahrenheit", showFahrenheit)
        // A null unit is sent as an empty string, so the windSpeedUnit field is always present.
        params.putPostData("windSpeedUnit", windSpeedUnit ?: "")
        asyncRequest(params, ConditionItemList::class.java, listener)
    }

    /**
     * 对scene list进行排序
     *
     * @param relationId 家庭id
     * @param sceneIds 场景id list
     * @param listener 结果回调
     */
    fun sortSceneList(relationId: Long, sceneIds: List<String>, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.sortSceneList.first, SceneAtopUrlConfig.sortSceneList.second)
        params.setGid(relationId)
        // The ids are sent in the list's order. This request sets no session flag, and the Boolean
        // result comes through asyncRequest with Boolean's class rather than asyncRequestBoolean.
        params.putPostData("sortedRuleIds", sceneIds)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * 启用自动化
     *
     * @param sceneId 场景id
     * @param listener 结果回调
     */
    fun enableAutomation(sceneId: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.enableAutomation.first, SceneAtopUrlConfig.enableAutomation.second)
        // Only ruleId is sent: no session flag and no home id. disableAutomation has the same
        // shape against its own pair.
        params.putPostData("ruleId", sceneId)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * 禁用自动化
     *
     * @param sceneId 场景id
     * @param listener 结果回调
     */
    fun disableAutomation(sceneId: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.disableAutomation.first, SceneAtopUrlConfig.disableAutomation.second)
        params.putPostData("ruleId", sceneId)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * 过一段时间，启用自动化
     *
     * @param sceneId 场景id
     * @param time 启用间隔
     * @param listener 结果回调
     */
    fun enableAutomationWithTime(sceneId: String, time: Int, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.enableAutomationWithTime.first, SceneAtopUrlConfig.enableAutomationWithTime.second)
        params.putPostData("ruleId", sceneId)
        // time is sent exactly as given. No unit conversion or range check happens here, so zero
        // or negative values reach the request unchanged.
        params.putPostData("time", time)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * 获取标准信息
     *
     * @param meshIds meshId
     * @param listener 结果回调
     */
    fun getStandardInfo(
        meshIds: List<String?>,
        listener: ResultListener<ArrayList<StandardSceneInfo>>
    ) {
        val params = ApiParams(SceneAtopUrlConfig.getStandardInfo.first, SceneAtopUrlConfig.getStandardInfo.second)
        // The whole meshIds list, null entries included, is sent under the gwIds key.
        params.putPostData("gwIds", meshIds)
        asyncArrayList(params, StandardSceneInfo::class.java, listener)
    }

    /**
     * 获取场景样式
     *
     * @param listener 结果回调
     */
    fun getSceneStyle(listener: ResultListener<SceneStyle>) {
        val params = ApiParams(SceneAtopUrlConfig.getSceneStyle.first, SceneAtopUrlConfig.getSceneStyle.second)
        // Sends no fields beyond the session flag. The result is one SceneStyle object.
        params.setSessionRequire(true)
        asyncRequest(params, SceneStyle::class.java, listener)
    }


    /**
     * 获取所有recommend场景
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun getRecommendAll(relationId: Long, listener: ResultListener<ArrayList<RecommendScene>>) {
        val params = ApiParams(SceneAtopUrlConfig.getRecommendAll.first, SceneAtopUrlConfig.getRecommendAll.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // Only the home id identifies the request. There is no paging or filter field.
        asyncArrayList(params, RecommendScene::class.java, listener)
    }

    /**
     * 按设备获取recommend场景s
     *
     * @param relationId 家庭id
     * @param deviceId 设备id
     * @param size size
     * @param listener 结果回调
     */
    fun getRecommendsByDevice(relationId: Long, deviceId: String, size: Int, listener: ResultListener<ArrayList<RecommendScene>>) {
        val params = ApiParams(SceneAtopUrlConfig.getRecommendsByDevice.first, SceneAtopUrlConfig.getRecommendsByDevice.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        params.putPostData("devId", deviceId)
        // size is sent as given, with no bound applied here.
        params.putPostData("size", size)
        asyncArrayList(params, RecommendScene::class.java, listener)
    }

    /**
     * 使用设备id找触景
     *
     * @param relationId 家庭id
     * @param devIds 设备id list
     * @param source source
     * @param listener 结果回调
     */
    fun requestRecommendSceneWithDeviceIds(
        relationId: Long,
        devIds: String,
        source: Int,
        listener: ResultListener<ArrayList<RecommendPlainScene>>
    ) {
        val params = ApiParams(SceneAtopUrlConfig.requestRecommendSceneWithDeviceIds.first, SceneAtopUrlConfig.requestRecommendSceneWithDeviceIds.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // devIds is a single string and source an int. Both are sent unchanged, and no splitting
        // of devIds happens here.
        params.putPostData("devIds", devIds)
        params.putPostData("source", source)
        asyncArrayList(params, RecommendPlainScene::class.java, listener)
    }

    /**
     * 请求recommend detail
     *
     * @param relationId 家庭id
     * @param sceneId 场景id
     * @param listener 结果回调
     */
    fun requestRecommendDetail(relationId: Long, sceneId: String, listener: ResultListener<RecommendScene>?) {
        val params = ApiParams(SceneAtopUrlConfig.requestRecommendDetail.first, SceneAtopUrlConfig.requestRecommendDetail.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // The recommendation id goes under the id key, not ruleId, and the listener may be null.
        params.putPostData("id", sceneId)
        asyncRequest(params, RecommendScene::class.java, listener)
    }

    /**
     * 处理推荐
     *
     * @param relationId 家庭id
     * @param sceneId 场景id
     * @param action 行动
     * @param sceneData 普通场景
     * @param listener 结果回调
     */
    fun handleRecommend(relationId: Long, sceneId: String, action: String = "save", sceneData: NormalScene?, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.handleRecommend.first, SceneAtopUrlConfig.handleRecommend.second)
        params.setGid(relationId)
        params.setSessionRequire(true)
        // The recommendation id goes under recomRuleId, and action defaults to save. ruleExpr is
        // added only when sceneData is non-null, so a null scene sends just the id and the action.
        params.putPostData("recomRuleId", sceneId)
        params.putPostData("action", action)
        sceneData?.also {
            params.putPostData("ruleExpr", it)
        }
        asyncRequestBoolean(params, listener)
    }

    /**
     * 获取首页推荐
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun getHomeRecommend(relationId: Long, listener: ResultListener<ArrayList<RecommendScene>>) {
        val params = ApiParams(SceneAtopUrlConfig.getHomeRecommend.first, SceneAtopUrlConfig.getHomeRecommend.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        asyncArrayList(params, RecommendScene::class.java, listener)
    }

    /**
     * 处理推荐
     *
     * @param relationId 家庭id
     * @param recommendId 场景id
     * @param listener 结果回调
     */
    fun unlikeRecommend(relationId: Long, recommendId: Long, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.unlikeRecommend.first, SceneAtopUrlConfig.unlikeRecommend.second)
        params.setGid(relationId)
        params.setSessionRequire(true)
        // recommendId is a Long here, while the other recommendation calls take String ids.
        params.putPostData("recommendId", recommendId)
        asyncRequestBoolean(params, listener)
    }

    /**
     * 使用家庭id获取所有场景data
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun getSceneALlMemberCache(relationId: Long, listener: ResultListener<ArrayList<NormalScene>>?) {
        val params = ApiParams(SceneAtopUrlConfig.getSceneAllMemberCache.first, SceneAtopUrlConfig.getSceneAllMemberCache.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // Same request shape as getRecommendAll, but parsed into NormalScene, and the listener may
        // be null.
        asyncArrayList(params, NormalScene::class.java, listener)
    }

    /**
     * 校验 Recommend 和场景是否匹配
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun requireRecommendMatch(relationId: Long, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.requireRecommendMatch.first, SceneAtopUrlConfig.requireRecommendMatch.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        asyncRequestBoolean(params, listener)
    }

    /**
     * 校验 Recommend 和场景是否匹配，使用二期接口
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun requireRecommendMatchTwo(relationId: Long, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.requireRecommendMatchTwo.first, SceneAtopUrlConfig.requireRecommendMatchTwo.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // Differs from requireRecommendMatch only by its endpoint pair and the fixed
        // useCache=false field.
        params.putPostData("useCache", false)
        asyncRequestBoolean(params, listener)
    }

    /**
     * 按时间段获取场景日志back
     *
     * @param relationId 家庭id
     * @param startTime 开始时间
     * @param endTime 端时间
     * @param size size
     * @param lastId 最后id
     * @param lastRecordTime 最后记录时间
     * @param listener 结果回调
     */
    fun getExecuteLogAll(
        relationId: Long,
        startTime: Long,
        endTime: Long,
        size: Int,
        lastId: String?,
        lastRecordTime: Long?,
        listener: ResultListener<ExecuteLogList>
    ) {
        // Results are paged by size within the startTime to endTime window. lastId and
        // lastRecordTime serve as the continuation point for the next page.
        val params = ApiParams(SceneAtopUrlConfig.getExecuteLogAll.first, SceneAtopUrlConfig.getExecuteLogAll.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        params.putPostData("startTime", startTime)
        params.putPostData("endTime", endTime)
        params.putPostData("size", size)
        // A null lastId is sent as an empty string, while a null lastRecordTime leaves its field
        // out of the request entirely.
        params.putPostData("lastId", lastId ?: "")
        lastRecordTime?.also { params.putPostData("lastRecordTime", it) }

        asyncRequest(params, ExecuteLogList::class.java, listener)
    }

    /**
     * 按时间段获取设备日志
     *
     * @param relationId 家庭id
     * @param deviceId 设备id
     * @param startTime 开始时间
     * @param endTime 端时间
     * @param size size
     * @param lastId 最后id
     * @param lastRecordTime 最后记录时间
     * @param listener 结果回调
     */
    fun getDeviceLogAll(
        relationId: Long,
        deviceId: String,
        startTime: Long,
        endTime: Long,
        size: Int,
        lastId: String?,
        lastRecordTime: Long?,
        listener: ResultListener<ExecuteLogList>
    ) {
        val params = ApiParams(SceneAtopUrlConfig.getDeviceLogAll.first, SceneAtopUrlConfig.getDeviceLogAll.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // Same window and cursor handling as getExecuteLogAll, with devId added to narrow the log
        // to one device.
        params.putPostData("devId", deviceId)
        params.putPostData("startTime", startTime)
        params.putPostData("endTime", endTime)
        params.putPostData("size", size)
        params.putPostData("lastId", lastId ?: "")
        lastRecordTime?.also { params.putPostData("lastRecordTime", it) }

        asyncRequest(params, ExecuteLogList::class.java, listener)
    }

    /**
     * 获取执行日志的详细信息
     *
     * @param relationId 家庭id
     * @param eventId 事件id
     * @param startTime 开始时间
     * @param endTime 端时间
     * @param returnType return type
     * @param listener 结果回调
     */
    fun getExecuteLogDetail(relationId: Long, eventId: String?, startTime: Long, endTime: Long, returnType: Long, listener: ResultListener<ArrayList<ExecuteLogDetail>>) {
        val params = ApiParams(SceneAtopUrlConfig.getExecuteLogDetail.first, SceneAtopUrlConfig.getExecuteLogDetail.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // eventId may be null and is passed through without a default. This differs from lastId in
        // the list calls, which falls back to an empty string.
        params.putPostData("eventId", eventId)
        params.putPostData("startTime", startTime)
        params.putPostData("endTime", endTime)
        params.putPostData("returnType", returnType)

        asyncArrayList(params, ExecuteLogDetail::class.java, listener)
    }

    /**
     * 从api获取剩余时间（call）
     *
     * @param listener 结果回调
     */
    fun getMobileLeftTimes(listener: ResultListener<ServiceLeftTime>) {
        val params = ApiParams(SceneAtopUrlConfig.getMobileLeftTimes.first, SceneAtopUrlConfig.getMobileLeftTimes.second)
        params.setSessionRequire(true)

        // Sends no notificationType, unlike getSMSLeftTimes, yet both parse into ServiceLeftTime.
        asyncRequest(params, ServiceLeftTime::class.java, listener)
    }

    /**
     * 从api获取剩余时间（SMS）
     */
    fun getSMSLeftTimes(listener: ResultListener<ServiceLeftTime>) {
        val params = ApiParams(SceneAtopUrlConfig.getSMSLeftTimes.first, SceneAtopUrlConfig.getSMSLeftTimes.second)
        // The fixed notificationType value is the only field besides the session flag.
        params.putPostData("notificationType", "sms_notification")
        params.setSessionRequire(true)

        asyncRequest(params, ServiceLeftTime::class.java, listener)
    }

    /**
     * 从api获取所有 add 服务
     */
    fun getAddServiceAll(listener: ResultListener<ArrayList<ServiceInfo>>) {
        val params = ApiParams(SceneAtopUrlConfig.getAddServiceAll.first, SceneAtopUrlConfig.getAddServiceAll.second)
        params.setSessionRequire(true)

        // No argument beyond the listener is sent. The result is a list of ServiceInfo.
        asyncArrayList(params, ServiceInfo::class.java, listener)
    }

    /**
     * 移动信息
     *
     * @param sceneId 场景id
     */
    fun getMobileInfo(sceneId: String, listener: ResultListener<VoiceServiceInfo>) {
        val params = ApiParams(SceneAtopUrlConfig.getMobileInfo.first, SceneAtopUrlConfig.getMobileInfo.second)
        params.setSessionRequire(true)
        // Keyed by the scene's ruleId and parsed into VoiceServiceInfo, where getSMSInfo parses
        // into SMSServiceInfo.
        params.putPostData("ruleId", sceneId)

        asyncRequest(params, VoiceServiceInfo::class.java, listener)
    }

    /**
     * 短信信息
     *
     * @param sceneId 场景id
     */
    fun getSMSInfo(sceneId: String, listener: ResultListener<SMSServiceInfo>) {
        val params = ApiParams(SceneAtopUrlConfig.getSMSInfo.first, SceneAtopUrlConfig.getSMSInfo.second)
        params.setSessionRequire(true)
        // Sends the same fixed notificationType as getSMSLeftTimes, plus the scene's ruleId.
        params.putPostData("notificationType", "sms_notification")
        params.putPostData("ruleId", sceneId)

        asyncRequest(params, SMSServiceInfo::class.java, listener)
    }

    fun getFaceMemberAll(relationId: Long, listResultListener: ResultListener<ArrayList<FaceDeviceMember>>) {
        val params =
            ApiParams(SceneAtopUrlConfig.getFaceMemberAll.first, SceneAtopUrlConfig.getFaceMemberAll.second)
        params.setSessionRequire(true)
        // The home id goes into post data as gid rather than through setGid.
        // getStatusConditionDeviceDpAll, getSceneLogInfoAll, getSceneDeviceList and
        // batchModifySceneRooms do the same.
        params.putPostData("gid", relationId)
        asyncArrayList(params, FaceDeviceMember::class.java, listResultListener)
    }

    fun getCollectAll(relationId: Long, listResultListener: ResultListener<ArrayList<RecommendScene>>) {
        val params =
            ApiParams(SceneAtopUrlConfig.getCollectAll.first, SceneAtopUrlConfig.getCollectAll.second)
        params.setSessionRequire(true)
        // Uses setGid for the home id and parses collected items as RecommendScene.
        params.setGid(relationId)
        asyncArrayList(params, RecommendScene::class.java, listResultListener)
    }

    /**
     * 获取产品专属地址
     *
     * @param relationId         家庭id
     * @param productId          产品ID
     * @param countryCode        国家码
     * @param listener           回调监听器
     */
    fun getProductUrl(relationId: Long, productId: String, countryCode: String, listener: ResultListener<PublicProductUrl>) {
        val params = ApiParams(SceneAtopUrlConfig.getProductUrl.first, SceneAtopUrlConfig.getProductUrl.second)
        params.setSessionRequire(true)
        params.setGid(relationId)

        // The input map always carries site from countryCode and a fixed type of 2. The product id
        // fields are added to it next.
        val input: Map<String, Any> = mutableMapOf<String, Any>(
            "site" to countryCode,
            "type" to 2
        ).also {
            // productId is split on commas and sent as a list. Example: "p1,p2" becomes pidList
            // ["p1", "p2"], and "p1" becomes ["p1"].
            val split = productId.split(",")
            if (split.isEmpty()) {
                it["pid"] = productId
            } else {
                it["pidList"] = split
            }
        }
        // The whole map is nested under the input key instead of being spread into separate post
        // fields.
        params.putPostData("input", input)

        asyncRequest(params, PublicProductUrl::class.java, listener)
    }

    /**
     * 获取产品专属地址
     *
     * @param relationId         家庭id
     * @param productId          产品ID
     * @param countryCode        国家码
     * @param listener           回调监听器
     */
    fun getOemProductUrl(relationId: Long, productId: String, countryCode: String, listener: ResultListener<ProductUrl>) {
        val params = ApiParams(SceneAtopUrlConfig.getOemProductUrl.first, SceneAtopUrlConfig.getOemProductUrl.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // The product id is sent as one pid without splitting, and the result is parsed into
        // ProductUrl rather than PublicProductUrl.
        params.putPostData("input", mapOf("pid" to productId, "site" to countryCode))

        asyncRequest(params, ProductUrl::class.java, listener)
    }

    /**
     * 获取所有 countLimit
     *
     * @param relationId 家庭id
     * @param listener 结果回调
     */
    fun getCountLimit(relationId: Long, listener: ResultListener<CountLimit>) {
        val params =
            ApiParams(SceneAtopUrlConfig.getCountLimit.first, SceneAtopUrlConfig.getCountLimit.second)
        params.setSessionRequire(true)
        params.setGid(relationId)
        // Uses the home id and session only. The whole limit payload comes back as one CountLimit.
        asyncRequest(params, CountLimit::class.java, listener)
    }

    fun getGuideBannerAll(listener: ResultListener<BannerList>) {
        val params =
            ApiParams(SceneAtopUrlConfig.getGuideBannerAll.first, SceneAtopUrlConfig.getGuideBannerAll.second)
        params.setSessionRequire(true)
        // type is fixed at 2 here and is not exposed as a parameter.
        params.putPostData("type", 2)
        asyncRequest(params, BannerList::class.java, listener)
    }

    /**
     * 灯光联动
     * @param relationId Home id
     * @param listener Result listener
     */
    fun getLinkShowLightScene(relationId: Long, listener: ResultListener<ArrayList<LinkLightScene>>) {
        // The API name and version are literal strings here, not a pair from SceneAtopUrlConfig.
        val params = ApiParams("thing.m.app.smart.scene.getBizEntryList", "1.0")
        params.setGid(relationId)
        // The home id is sent twice: once through setGid and once as a string homeId field.
        params.putPostData("homeId", relationId.toString())
        params.setSessionRequire(true)
        asyncArrayList(params, LinkLightScene::class.java, listener)
    }

    /**
     * 批量删除房间的场景
     *
     * @param roomId 房间id
     * @param ruleIds 场景ids
     */
    fun removeRoomRules(roomId: String, ruleIds: String, listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.removeRoomRules.first, SceneAtopUrlConfig.removeRoomRules.second)
        params.setSessionRequire(true)
        params.putPostData("roomId", roomId)
        // ruleIds is one string, sent unchanged together with the roomId.
        params.putPostData("ruleIds", ruleIds)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * 使用房间id对规则进行排序
     * @param roomId 房间id
     * @param ruleIds 场景ids
     */
    fun sortRoomRule(roomId: String, ruleIds: String, listener: ResultListener<Boolean>) {
        val params =
            ApiParams(SceneAtopUrlConfig.sortRoomRules.first, SceneAtopUrlConfig.sortRoomRules.second)
        params.setSessionRequire(true)
        params.putPostData("roomId", roomId)
        // Same fields as removeRoomRules against the sort pair. Any ordering comes from the
        // ruleIds string as given.
        params.putPostData("ruleIds", ruleIds)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /**
     * 使用homeId按类型获取场景列表
     *
     * @param relationId homeId
     * @param sceneType 触发代码
     * @param listener 结果回调
     */
    fun getHomeSceneListByType(
        relationId: Long,
        sceneType: Int,
        page: Int?,
        pageSize: Int?,
        listener: ResultListener<FusionPageNormalScenes>
    ) {
        val params = ApiParams(SceneAtopUrlConfig.getHomeSceneAllByType.first, SceneAtopUrlConfig.getHomeSceneAllByType.second)
        params.setGid(relationId)
        // The query map is nested under rulePageQuery. It always carries ruleGenre and gid as a
        // string, and the home id is also set through setGid.
        val rulePageQuery = mutableMapOf<String, Any>()
            .apply {
                put("ruleGenre", sceneType)
                put("gid", relationId.toString())
                // offset and limit are added only when non-null. Example: page 0 with a null
                // pageSize sends offset 0 and no limit.
                page?.let {
                    put("offset", it)
                }
                pageSize?.let {
                    put("limit", it)
                }
            }
        params.putPostData("rulePageQuery", rulePageQuery)
        params.setSessionRequire(true)

        asyncRequest(params, FusionPageNormalScenes::class.java, listener)
    }

    /**
     *
     *
     * Get the indicator whether the security can operate the action deivce
     * 获取安全性是否可以操作动作设备的标志
     *
     * @param listener Operation result listener. 操作结果监听器
     */
    fun getSceneActionSupportSecurity(listener: ResultListener<Boolean>) {
        val params = ApiParams(SceneAtopUrlConfig.getSceneSecuritySwitch.first, SceneAtopUrlConfig.getSceneSecuritySwitch.second)
        params.setSessionRequire(true)

        // Sends no fields beyond the session flag. The Boolean is parsed via asyncRequest.
        asyncRequest(params, Boolean::class.java, listener)
    }

    fun getStatusConditionDeviceDpAll(relationId: String, deviceId: String, listener: ResultListener<ArrayList<ConditionItemDetail>>) {
        val params = ApiParams(SceneAtopUrlConfig.getStatusConditionDeviceDpAll.first, SceneAtopUrlConfig.getStatusConditionDeviceDpAll.second)
        // relationId is a String here, unlike the Long home ids elsewhere, and it goes into post
        // data as gid.
        params.putPostData("gid", relationId)
        params.putPostData("devId", deviceId)
        params.setSessionRequire(true)
        asyncArrayList(params, ConditionItemDetail::class.java, listener)
    }

    /**
     *获取联动和定时日志的详细列表
     */
    fun getSceneLogInfoAll(
        relationId: Long,
        startTime: Long,
        endTime: Long,
        size: Int,
        lastId: String?,
        lastRecordTime: Long?,
        listener: ResultListener<ExecuteLogList>
    ) {
        val params = ApiParams(SceneAtopUrlConfig.getSceneLogInfoAll.first, SceneAtopUrlConfig.getSceneLogInfoAll.second)
        params.setSessionRequire(true)
        // Same window and cursor handling as getExecuteLogAll, except that the home id is a gid
        // post field.
        params.putPostData("gid", relationId)
        params.putPostData("startTime", startTime)
        params.putPostData("endTime", endTime)
        params.putPostData("size", size)
        params.putPostData("lastId", lastId ?: "")
        // Leaves lastRecordTime out when it is null, as the other log list calls do.
        lastRecordTime?.also { params.putPostData("lastRecordTime", it) }
        asyncRequest(params, ExecuteLogList::class.java, listener)
    }

    /**
     * Get scene device list
     *
     * @param relationId
     * @param sourceType
     * @param listener
     */
    private fun getSceneDeviceList(relationId: Long, sourceType: String = "condition", listener: ResultListener<WholeHouseDeviceGroupIds>) {
        // The only method that touches categoryId2DeviceGroups. sourceType selects condition or
        // action devices as passed by the two public wrappers.
        val params = ApiParams(SceneAtopUrlConfig.getSceneDeviceList.first, SceneAtopUrlConfig.getSceneDeviceList.second)
        params.setSessionRequire(true)
        params.putPostData("gid", relationId)
        params.putPostData("sourceType", sourceType)

        asyncRequest(params, WholeHouseDeviceGroupIds::class.java, object : ResultListener<WholeHouseDeviceGroupIds> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: WholeHouseDeviceGroupIds?, apiName: String?) {
                // The shared map is updated before the caller's listener runs, so code inside that
                // listener can already read the new entries.
                bizResult?.apply {
                    val categoryId2devices = deviceIds
                    // deviceIds maps each device id to a category id, and entries with a null or
                    // empty category are skipped. Example: {d1:c1, d2:c1, d3:""} adds c1 -> {d1,
                    // d2} and leaves d3 out.
                    categoryId2devices?.forEach { (device, categoryId) ->
                        if (categoryId.isNullOrEmpty()) {
                            return@forEach
                        }

                        // Sets are created on first sight of a category and are never cleared
                        // here. Entries therefore build up across calls and across condition and
                        // action requests, and a repeated id is stored once.
                        var devices = categoryId2DeviceGroups[categoryId]
                        if (null == devices) {
                            devices = mutableSetOf<String>()
                            devices.add(device)
                            categoryId2DeviceGroups[categoryId] = devices
                        } else {
                            devices.add(device)
                        }
                    }

                    // try to get groups
                    val categoryId2Groups = groupIds
                    // Group ids are converted with toString and added to the same per-category
                    // sets as device ids, so one set can hold both kinds.
                    categoryId2Groups?.also {
                        it.forEach { (group, categoryId) ->
                            if (categoryId.isNullOrEmpty()) {
                                return@forEach
                            }

                            var groups = categoryId2DeviceGroups[categoryId]
                            if (null == groups) {
                                groups = mutableSetOf<String>()
                                groups.add(group.toString())
                                categoryId2DeviceGroups[categoryId] = groups
                            } else {
                                groups.add(group.toString())
                            }
                        }
                    }
                }

                // The listener receives the parsed result as it arrived. The map updates above do
                // not change bizResult.
                listener.onSuccess(bizResponse, bizResult, apiName)
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: WholeHouseDeviceGroupIds?, apiName: String?) {
                // Failures are forwarded unchanged and leave the shared map as it was.
                listener.onFailure(bizResponse, bizResult, apiName)
            }
        })
    }

    /**
     * Modify scenes belongs rooms
     *
     * @param relationId
     * @param ruleIds json array
     * @param roomIds json array
     * @param listener
     */
    fun batchModifySceneRooms(
        relationId: Long,
        ruleIds: String,
        roomIds: String,
        listener: ResultListener<Boolean>
    ) {
        val params =
            ApiParams(SceneAtopUrlConfig.batchModifySceneRooms.first, SceneAtopUrlConfig.batchModifySceneRooms.second)
        params.setSessionRequire(true)
        // ruleIds and roomIds are passed through as strings, with no parsing or count check here.
        params.putPostData("gid", relationId)
        params.putPostData("ruleIds", ruleIds)
        params.putPostData("roomIds", roomIds)
        asyncRequest(params, Boolean::class.java, listener)
    }
}
