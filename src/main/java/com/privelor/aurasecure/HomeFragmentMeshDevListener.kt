/*
 * Mesh device listener that reacts only to data point updates, by logging the dp string; status,
 * info, removal, network and raw data events do nothing.
 */
package com.privelor.aurasecure

import android.util.Log

import com.calverex.smart.sdk.api.bluemesh.IMeshDevListener

class HomeFragmentMeshDevListener : IMeshDevListener {
    override fun onDpUpdate(nodeId: String?, dpStr: String?, isFromLocal: Boolean) {
        // nodeId and isFromLocal are not logged, so the log does not record which node sent the
        // update.
        Log.i("HomeFragment", "onDpUpdate: dpstsr  $dpStr")
    }

    override fun onDevInfoUpdate(devId: String?) {
    }

    override fun onStatusChanged(
        onlines: List<String>?,
        offlines: List<String>?,
        fromGwId: String?
    ) {
    }

    override fun onNetworkStatusChanged(meshId: String?, status: Boolean) {
    }

    override fun onRemoved(devId: String?) {
    }

    override fun onRawDataUpdate(rawData: ByteArray?) {
    }
}
