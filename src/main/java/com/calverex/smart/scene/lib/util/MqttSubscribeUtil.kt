/*
 * Turns MQTT retain-channel callbacks into a Flow of scene updates. Each collection registers a
 * listener on the channel from the device plugin service and keeps only protocol 400 messages. For
 * each one it reads fields from the nested "data" JSON and sends a SceneUpdateModel. The listener
 * is unregistered when the collector cancels.
 */
package com.calverex.smart.scene.lib.util

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttChannel
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.model.home.SceneUpdateModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object MqttSubscribeUtil {
    private const val TAG = "MqttSubscribe"

    /**
     * Emits scene updates received as MQTT protocol 400 messages.
     */
    fun loadSceneUpdate(): Flow<SceneUpdateModel> = callbackFlow {
        // The callback may deliver a null bean, so every access below goes through safe calls.
        val listener = IThingMqttRetainChannelListener { bean ->
            L.d(
                TAG,
                "id: ${bean?.dataId}, fromCloud: ${bean?.isFromCloud}, data: ${bean?.data}"
            )

            //400
            bean?.getProtocol()?.takeIf {
                it == 400
            }?.let {
                L.i(TAG, "receive protocol: 400")
                val data = bean.data
                val jsonObject = data?.getJSONObject("data")?.getJSONObject("data")

                // Safe casts mean a missing key or a value of another type gives the default, so a
                // linkageType not boxed as Int becomes -1.
                val ownerId = jsonObject?.get("ownerId") as? String ?: ""
                val gwId = jsonObject?.get("gwId") as? String ?: ""
                val linkageType = jsonObject?.get("linkageType") as? Int ?: -1
                val ruleId = jsonObject?.get("ruleId") as? String ?: ""
                val messageType = bean.data?.getJSONObject("data")?.get("messageType") as? String ?: ""
                // trySend never suspends the callback. If the buffer is full or the flow is
                // closed, the update is dropped and logged.
                val result = trySend(
                    SceneUpdateModel(
                        relationId = ownerId,
                        gwId = gwId,
                        linkageType = linkageType,
                        ruleId = ruleId,
                        messageType = messageType,
                    )
                )
                result.onFailure { t ->
                    L.e(
                        TAG,
                        "monitorMqtt400 onSceneUpdate{ruleId: $ruleId} Downstream has been cancelled or failed, t: ${t?.message}",
                        t
                    )
                }
            }
        }

        // When the plugin service or its channel is null, nothing is registered and the flow emits
        // nothing until cancelled.
        getMqttChannelInstance()?.registerMqttRetainChannelListener(listener)
        L.i(TAG, "start monitorMqtt400.")

        awaitClose {
            getMqttChannelInstance()?.unRegisterMqttRetainChannelListener(listener)
            L.e(TAG, "monitorMqtt400 close.")
        }
    }

    /**
     * Returns null when no IThingDevicePlugin service is available.
     */
    fun getMqttChannelInstance(): IThingMqttChannel? {
        return PluginManager.service<IThingDevicePlugin?>(IThingDevicePlugin::class.java)
            ?.mqttChannelInstance
    }
}
