/*
 * Callable that unregisters a batch's device listener from the plugin's event center; if the
 * plugin or its event center is null, it only logs.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.interior.api.IThingDevicePlugin

internal class BatchMonitorUnregisterAction(
    private val thingDevicePlugin: IThingDevicePlugin?,
    private val callback: BatchMonitorDevListener,
    private val batchNo: Int
) : () -> Unit {

    override fun invoke() {
        thingDevicePlugin?.eventCenter?.unRegisterGlobalDevListener(callback)
        L.e("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} unRegisterGlobalDevListener.")
    }
}
