/*
 * Declares the scene action queries, each answered asynchronously through a nullable
 * IResultCallback. Calls are keyed by nothing, by a sceneId or by a relationId, and return service
 * counts, service info, light scenes or a Boolean flag.
 */
package com.calverex.smart.scene.api.service

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.action.LinkLightScene
import com.calverex.smart.scene.model.action.SMSServiceInfo
import com.calverex.smart.scene.model.action.ServiceInfo
import com.calverex.smart.scene.model.action.ServiceLeftTime
import com.calverex.smart.scene.model.action.VoiceServiceInfo

interface IActionService : ISubService {
    fun getMobileLeftTimes(callback: IResultCallback<ServiceLeftTime>?)

    fun getSMSLeftTimes(callback: IResultCallback<ServiceLeftTime>?)

    fun getAddServiceAll(callback: IResultCallback<List<ServiceInfo>>?)

    fun getMobileInfo(sceneId: String, callback: IResultCallback<VoiceServiceInfo>?)

    fun getSMSInfo(sceneId: String, callback: IResultCallback<SMSServiceInfo>?)

    /**
     * The only call here that takes a Long relationId. Its result is an ArrayList rather than a
     * List.
     */
    fun getLinkShowLightScene(relationId: Long, callback: IResultCallback<ArrayList<LinkLightScene>>?)

    fun getSupportSecurity(callback: IResultCallback<Boolean>?)
}
