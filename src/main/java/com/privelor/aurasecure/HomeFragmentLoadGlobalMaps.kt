/*
 * Fills ReadGlobalVariables from one appliances JSON string. It keeps the raw text, builds both
 * aid maps from that text, and then calls createDataMap, which takes no argument and runs last.
 */
package com.privelor.aurasecure

import com.privelor.aurasecure.singleton.ReadGlobalVariables

class HomeFragmentLoadGlobalMaps(private val appDB: String) {
    fun execute() {
        // Stores the JSON globally, then builds the maps from the same text.
        ReadGlobalVariables.getInstance()?.appliancesDoc = appDB
        ReadGlobalVariables.createAidMaps(appDB)
        ReadGlobalVariables.createTuyaAidMaps(appDB)
        ReadGlobalVariables.createDataMap()
    }
}
