/*
 * Forwards each scene operation except onDestroy to one SceneBusiness instance, and returns
 * results only through callbacks. Each method wraps the caller's optional IResultCallback in its
 * own listener object. The business layer reports back to that listener, which passes success or
 * error on to the callback. Two methods change their arguments on the way: deleteBatchSceneData
 * turns its id list into one string, and the shorter modifyScene fixes the clean flag to false.
 * Every other argument passes through unchanged.
 */
package com.calverex.smart.scene.lib.service.base

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.service.IBaseService
import com.calverex.smart.scene.lib.service.SceneBusiness
import com.calverex.smart.scene.model.FusionPageNormalScenes
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.ext.CountLimit

object BaseService : IBaseService {
    /**
     * BaseService is a singleton, so this one instance lives as long as the object does. Every
     * call in this file goes through it, which means any state SceneBusiness keeps is shared by
     * all callers.
     */
    private val baseBusiness = SceneBusiness()

    override fun deleteScene(sceneId: String, callback: IResultCallback<Boolean>?) {
        baseBusiness.deleteScene(sceneId, DeleteSceneListener(callback))
    }

    override fun deleteSceneWithHomeId(relationId: Long, sceneId: String, callback: IResultCallback<Boolean>?) {
        baseBusiness.deleteSceneWithHomeId(relationId, sceneId, DeleteSceneWithHomeIdListener(callback))
    }

    /**
     * The id string comes from the list's toString form, so [a, b] becomes a,b. Brackets or spaces
     * inside an id are stripped as well. An empty list gives an empty string, and a null list
     * becomes the text null.
     */
    override fun deleteBatchSceneData(relationId: Long, sceneIds: MutableList<String>?, listener: IResultCallback<Boolean>?) {
        // comma-separated ids without brackets or spaces
        val ids = sceneIds.toString().replace("[", "").replace("]", "").replace(" ", "")
        baseBusiness.deleteBatchSceneData(relationId, ids, DeleteBatchSceneDataListener(listener))
    }

    override fun getSimpleSceneAll(relationId: Long, callback: IResultCallback<MutableList<NormalScene>>?) {
        baseBusiness.getSimpleSceneAll(relationId, GetSimpleSceneAllListener(callback))
    }

    override fun getSceneDetail(relationId: Long, sceneId: String, callback: IResultCallback<NormalScene>?) {
        baseBusiness.getSceneDetail(relationId, sceneId, GetSceneDetailListener(callback))
    }

    override fun saveScene(relationId: Long, sceneData: NormalScene, callback: IResultCallback<NormalScene>?) {
        baseBusiness.saveScene(relationId, sceneData, SaveSceneListener(callback))
    }

    override fun modifyScene(sceneId: String, sceneData: NormalScene, callback: IResultCallback<NormalScene>?) {
        // Calls the same business method as the overload below with the flag fixed to false, but
        // uses a different listener class.
        baseBusiness.modifyScene(sceneId, sceneData, false, ModifySceneListener(callback))
    }

    override fun modifyScene(
        needCleanGidSid: Boolean?,
        sceneId: String,
        sceneData: NormalScene,
        callback: IResultCallback<NormalScene>?
    ) {
        // needCleanGidSid is nullable and is forwarded as it is, so a null value reaches
        // SceneBusiness unchanged.
        baseBusiness.modifyScene(sceneId, sceneData, needCleanGidSid, ModifySceneWithNeedCleanListener(callback))
    }

    override fun sortSceneList(relationId: Long, sceneIds: MutableList<String>, callback: IResultCallback<Boolean>?) {
        baseBusiness.sortSceneList(relationId, sceneIds, SortSceneListListener(callback))
    }

    override fun enableAutomation(sceneId: String, callback: IResultCallback<Boolean>?) {
        baseBusiness.enableAutomation(sceneId, EnableAutomationListener(callback))
    }

    override fun disableAutomation(sceneId: String, callback: IResultCallback<Boolean>?) {
        baseBusiness.disableAutomation(sceneId, DisableAutomationListener(callback))
    }

    override fun enableAutomationWithTime(sceneId: String, time: Int, callback: IResultCallback<Boolean>?) {
        baseBusiness.enableAutomationWithTime(sceneId, time, EnableAutomationWithTimeListener(callback))
    }

    override fun getSceneALlMemberCache(relationId: Long, callback: IResultCallback<MutableList<NormalScene>>?) {
        baseBusiness.getSceneALlMemberCache(relationId, GetSceneAllMemberCacheListener(callback))
    }

    override fun getCountLimit(relationId: Long, callback: IResultCallback<CountLimit>?) {
        baseBusiness.getCountLimit(relationId, GetCountLimitListener(callback))
    }

    override fun getHomeSimpleScenesByType(
        relationId: Long,
        sceneType: Int,
        page: Int?,
        pageSize: Int?,
        callback: IResultCallback<FusionPageNormalScenes>?
    ) {
        // The business method is named getHomeSceneListByType. page and pageSize may be null and
        // get no defaults here.
        baseBusiness.getHomeSceneListByType(
            relationId,
            sceneType,
            page,
            pageSize,
            GetHomeSimpleScenesByTypeListener(callback)
        )
    }

    override fun modifyRoomBatchSceneData(
        relationId: Long,
        ruleIds: String,
        roomIds: String,
        callback: IResultCallback<Boolean>?
    ) {
        // ruleIds and roomIds arrive already as strings. deleteBatchSceneData, by contrast, builds
        // its id string from a list.
        baseBusiness.batchModifySceneRooms(relationId, ruleIds, roomIds, ModifyRoomBatchSceneDataListener(callback))
    }

    override fun onDestroy() {

    }
}
