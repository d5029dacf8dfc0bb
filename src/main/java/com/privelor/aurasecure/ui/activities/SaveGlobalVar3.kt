package com.privelor.aurasecure.ui.activities

import com.privelor.aurasecure.singleton.ReadGlobalVariables

/**
 * Stores the JSON string as given, and does nothing while no ReadGlobalVariables instance exists.
 */
fun saveGlobalVar3(json: String){
    ReadGlobalVariables.getInstance()?.globalVar3 = json
}
