/*
 * Passes one device's data-point update, as the raw devId and dpStr strings, to TuyaUpdateState
 * together with the fragment's context, from within a suspend function.
 */
package com.privelor.aurasecure

import com.privelor.aurasecure.singleton.TuyaUpdateState

class HomeFragmentDpUpdate(
    private val devId: String?,
    private val dpStr: String?,
    private val fragment: HomeFragment
) {
    suspend fun execute() {
        // requireContext() throws if the fragment is not attached when this runs.
        TuyaUpdateState.updateStatusChange(
            devId,
            dpStr,
            fragment.requireContext()
        )
    }
}
