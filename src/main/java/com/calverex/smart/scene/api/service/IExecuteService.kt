/*
 * Every method takes a plain key, with no callback or return value.
 */
package com.calverex.smart.scene.api.service

/**
 * The scene execution monitors' listener registry: group reports go to the listener registered for
 * the group; the unregister calls drop what a monitor registered for a device, mesh or group.
 */
interface IExecuteService : ISubService {
    /**
     * The listener receives a Long and a nullable String. monitorGroupChangeFlow passes a
     * GroupChangeCallback here.
     */
    fun registerGroupListener(groupId: Long, listener: (Long, String?) -> Unit)

    fun unRegisterGroupListener(groupId: Long)

    fun unRegisterDevListener(devId: String)

    fun unRegisterMeshDevListener(meshId: String)

    fun unRegisterSigMeshDevListener(meshId: String)
}
