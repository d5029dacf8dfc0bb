/*
 * Completion callback for the appliance-document sync that runs after a KNX device is saved. On
 * error it only logs and reloads the fragment through loadFrag. On success it reads the local
 * appliances document, stores it in the ReadGlobalVariables singleton, then reloads the fragment.
 */
package com.privelor.aurasecure.ui.fragments

import android.util.Log
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.singleton.ReadGlobalVariables

private const val TAG = "KnxSaveDevice"

class KnxSaveDeviceSyncApplianceDocOnResponse(var device: KnxSaveDevice) : CompletionHandler {
    override fun onError(errorMessage: String) {
        Log.i(TAG, "onError: $errorMessage");
        Log.i(TAG, "Error Occurred! Controller addition failed! ");
        device.loadFrag()
    }

    override fun onSuccess() {
        Log.i(TAG, "onSuccess: ");
        var data = DatabaseManager.getInstance().getDoc("appliances")
        // A null or empty appliances document leaves appliancesDoc unchanged and does not reload the
        // fragment.
        if (data != null) {
            if (data.length > 0) {
                Log.i(TAG, "onResponse: load data ");
                var globalVariables = ReadGlobalVariables.getInstance()
                // The ?. skips the store when the singleton is null, but the fragment is still
                // reloaded.
                globalVariables?.appliancesDoc = data
                device.loadFrag()
            }
        }
    }
}
