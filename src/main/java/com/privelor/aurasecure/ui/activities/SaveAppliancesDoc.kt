/*
 * Stores the appliances JSON on the shared global-variables singleton; if getInstance returns
 * null, nothing is stored.
 */
package com.privelor.aurasecure.ui.activities

import com.privelor.aurasecure.singleton.ReadGlobalVariables

fun saveAppliancesDoc(json: String){
    ReadGlobalVariables.getInstance()?.appliancesDoc = json
}
