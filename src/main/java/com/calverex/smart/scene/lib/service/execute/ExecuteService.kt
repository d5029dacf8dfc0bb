/*
 * Holds group listeners in a map keyed by group id. register replaces any listener already stored
 * for that group; unregister removes one and onDestroy removes all.
 */
package com.calverex.smart.scene.lib.service.execute

import com.calverex.smart.scene.api.service.IExecuteService
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the group listeners of the running scenes' monitors, one per group. Device monitors listen through the device plugin's global listener, which
 * their own flow removes, so the device and mesh releases have nothing here to drop.
 */
object ExecuteService : IExecuteService {
    /**
     * ConcurrentHashMap lets registration and removal come from different threads without extra
     * locking. Its rule against null keys and values is met because the Kotlin types are non-null.
     */
    private val groupListeners = ConcurrentHashMap<Long, (Long, String?) -> Unit>()

    override fun registerGroupListener(groupId: Long, listener: (Long, String?) -> Unit) {
        groupListeners[groupId] = listener
    }

    override fun unRegisterGroupListener(groupId: Long) {
        groupListeners.remove(groupId)
    }

    override fun unRegisterDevListener(devId: String) {
    }

    override fun unRegisterMeshDevListener(meshId: String) {
    }

    override fun unRegisterSigMeshDevListener(meshId: String) {
    }

    override fun onDestroy() {
        groupListeners.clear()
    }
}
