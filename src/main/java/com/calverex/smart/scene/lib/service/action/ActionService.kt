/*
 * Fetches data used by scene actions: remaining mobile and SMS counts, third-party service info,
 * per-scene SMS and voice usage, linkable light scenes and whether security actions are supported.
 * Each public method passes its arguments to one shared SceneBusiness, together with a listener
 * built for that call. The listener relays success or failure to the caller's IResultCallback.
 * Results reach the callback as the same objects the business layer returned, and no state is kept
 * between calls apart from the business object.
 */
package com.calverex.smart.scene.lib.service.action

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.service.IActionService
import com.calverex.smart.scene.lib.service.SceneBusiness
import com.calverex.smart.scene.model.action.LinkLightScene
import com.calverex.smart.scene.model.action.SMSServiceInfo
import com.calverex.smart.scene.model.action.ServiceInfo
import com.calverex.smart.scene.model.action.ServiceLeftTime
import com.calverex.smart.scene.model.action.VoiceServiceInfo

object ActionService : IActionService {

    /**
     * Created once, when the object is first used, and reused by every request from this service.
     */
    private val actionBusiness = SceneBusiness()

    override fun onDestroy() {

    }

    /**
     * A new listener wraps the callback on every call, so overlapping requests each report to
     * their own callback.
     */
    override fun getMobileLeftTimes(callback: IResultCallback<ServiceLeftTime>?) {
        actionBusiness.getMobileLeftTimes(
            mobileLeftTimesListener(callback)
        )
    }

    override fun getSMSLeftTimes(callback: IResultCallback<ServiceLeftTime>?) {
        actionBusiness.getSMSLeftTimes(
            sMSLeftTimesListener(callback)
        )
    }

    /**
     * The business layer yields an ArrayList, and the same object is handed to the callback as a
     * List.
     */
    override fun getAddServiceAll(callback: IResultCallback<List<ServiceInfo>>?) {
        actionBusiness.getAddServiceAll(
            addServiceAllListener(callback)
        )
    }

    /**
     * The scene id is forwarded unchanged ahead of the listener; getSMSInfo below has the same
     * shape with an SMS result type.
     */
    override fun getMobileInfo(sceneId: String, callback: IResultCallback<VoiceServiceInfo>?) {
        actionBusiness.getMobileInfo(
            sceneId,
            mobileInfoListener(callback)
        )
    }

    override fun getSMSInfo(sceneId: String, callback: IResultCallback<SMSServiceInfo>?) {
        actionBusiness.getSMSInfo(
            sceneId,
            sMSInfoListener(callback)
        )
    }

    /**
     * The callback receives whatever ArrayList of LinkLightScene the business layer returns,
     * including null.
     */
    override fun getLinkShowLightScene(
        relationId: Long,
        callback: IResultCallback<ArrayList<LinkLightScene>>?
    ) {
        actionBusiness.getLinkShowLightScene(
            relationId,
            linkShowLightSceneListener(callback)
        )
    }

    override fun getSupportSecurity(callback: IResultCallback<Boolean>?) {
        // This listener is built inline but behaves like the helpers below: errors go to onError
        // and results go to onSuccess.
        actionBusiness.getSceneActionSupportSecurity(object : Business.ResultListener<Boolean> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                // When bizResponse is null, both the error code and the message reach the callback
                // as null.
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                // A null bizResult is passed on unchanged, so callers must treat null as a case
                // separate from false.
                callback?.onSuccess(bizResult)
            }
        })
    }

    // Each listener forwards the business result or error to the caller's callback
    private fun mobileLeftTimesListener(callback: IResultCallback<ServiceLeftTime>?) =
        object : Business.ResultListener<ServiceLeftTime> {
            // Only errorCode and errorMsg are read on failure; bizResult and apiName are ignored.
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ServiceLeftTime?,
                apiName: String?
            ) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ServiceLeftTime?,
                apiName: String?
            ) {
                // With a null callback the ?. call skips delivery, so the result is dropped
                // without any error.
                callback?.onSuccess(bizResult)
            }
        }

    /**
     * Both remaining-count queries report through the same ServiceLeftTime type as the mobile
     * listener above.
     */
    private fun sMSLeftTimesListener(callback: IResultCallback<ServiceLeftTime>?) =
        object : Business.ResultListener<ServiceLeftTime> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ServiceLeftTime?,
                apiName: String?
            ) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ServiceLeftTime?,
                apiName: String?
            ) {
                callback?.onSuccess(bizResult)
            }
        }

    /**
     * The listener is typed with ArrayList while the callback expects a List; this compiles
     * because ArrayList implements List.
     */
    private fun addServiceAllListener(callback: IResultCallback<List<ServiceInfo>>?) =
        object : Business.ResultListener<ArrayList<ServiceInfo>> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<ServiceInfo>?,
                apiName: String?
            ) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<ServiceInfo>?,
                apiName: String?
            ) {
                callback?.onSuccess(bizResult)
            }
        }

    /**
     * Voice usage for a scene comes back as VoiceServiceInfo, matching the type that getMobileInfo
     * promises its caller.
     */
    private fun mobileInfoListener(callback: IResultCallback<VoiceServiceInfo>?) =
        object : Business.ResultListener<VoiceServiceInfo> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: VoiceServiceInfo?,
                apiName: String?
            ) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: VoiceServiceInfo?,
                apiName: String?
            ) {
                callback?.onSuccess(bizResult)
            }
        }

    /**
     * SMS usage for a scene is typed as SMSServiceInfo, kept separate from the remaining-count
     * type ServiceLeftTime.
     */
    private fun sMSInfoListener(callback: IResultCallback<SMSServiceInfo>?) =
        object : Business.ResultListener<SMSServiceInfo> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: SMSServiceInfo?,
                apiName: String?
            ) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: SMSServiceInfo?,
                apiName: String?
            ) {
                callback?.onSuccess(bizResult)
            }
        }

    /**
     * Both the listener and the callback use ArrayList, so callers receive the list type exactly
     * as the business layer produced it.
     */
    private fun linkShowLightSceneListener(callback: IResultCallback<ArrayList<LinkLightScene>>?) =
        object : Business.ResultListener<ArrayList<LinkLightScene>> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<LinkLightScene>?,
                apiName: String?
            ) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<LinkLightScene>?,
                apiName: String?
            ) {
                callback?.onSuccess(bizResult)
            }
        }
}
