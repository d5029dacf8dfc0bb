/*
 * Two callbacks on a nullable KNXEditModel: a plain event, and a RecyclerView click that also
 * carries the position.
 */
package com.privelor.aurasecure.interfaces

import com.privelor.aurasecure.models.KNXEditModel

interface KnxDeviceClickInterface {
    fun onEventListener(knxEditModels: KNXEditModel?)
    fun onRecyclerViewClick(knxEditModels: KNXEditModel?, position: Int)

}
