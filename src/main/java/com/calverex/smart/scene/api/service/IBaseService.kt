/*
 * Declares the scene create, read, update, delete and ordering calls. Each is answered through a
 * nullable IResultCallback, and most are keyed by a Long relationId and a String sceneId. Write
 * calls answer with a Boolean or with the saved NormalScene.
 */
package com.calverex.smart.scene.api.service

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.FusionPageNormalScenes
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.ext.CountLimit

interface IBaseService : ISubService {
    fun deleteScene(sceneId: String, callback: IResultCallback<Boolean>?)

    fun deleteSceneWithHomeId(relationId: Long, sceneId: String, callback: IResultCallback<Boolean>?)

    /**
     * The only call here whose id list is nullable; its callback parameter is named listener.
     */
    fun deleteBatchSceneData(relationId: Long, sceneIds: MutableList<String>?, listener: IResultCallback<Boolean>?)

    fun getSimpleSceneAll(relationId: Long, callback: IResultCallback<MutableList<NormalScene>>?)

    fun getSceneDetail(relationId: Long, sceneId: String, callback: IResultCallback<NormalScene>?)

    fun saveScene(relationId: Long, sceneData: NormalScene, callback: IResultCallback<NormalScene>?)

    fun modifyScene(sceneId: String, sceneData: NormalScene, callback: IResultCallback<NormalScene>?)

    /**
     * Overload with a nullable needCleanGidSid flag in front of the same three arguments as the
     * modifyScene above.
     */
    fun modifyScene(needCleanGidSid: Boolean?, sceneId: String, sceneData: NormalScene, callback: IResultCallback<NormalScene>?)

    fun sortSceneList(relationId: Long, sceneIds: MutableList<String>, callback: IResultCallback<Boolean>?)

    fun enableAutomation(sceneId: String, callback: IResultCallback<Boolean>?)

    fun disableAutomation(sceneId: String, callback: IResultCallback<Boolean>?)

    fun enableAutomationWithTime(sceneId: String, time: Int, callback: IResultCallback<Boolean>?)

    fun getSceneALlMemberCache(relationId: Long, callback: IResultCallback<MutableList<NormalScene>>?)

    fun getCountLimit(relationId: Long, callback: IResultCallback<CountLimit>?)

    /**
     * page and pageSize are nullable; the result is a FusionPageNormalScenes rather than a plain
     * list.
     */
    fun getHomeSimpleScenesByType(relationId: Long, sceneType: Int, page: Int?, pageSize: Int?, callback: IResultCallback<FusionPageNormalScenes>?)

    /**
     * ruleIds and roomIds are single Strings, not lists.
     */
    fun modifyRoomBatchSceneData(relationId: Long, ruleIds: String, roomIds: String, callback: IResultCallback<Boolean>?)
}
