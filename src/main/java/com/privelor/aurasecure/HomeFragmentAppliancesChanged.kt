/*
 * Applies a new appliances document to HomeFragment. It stores the raw JSON globally, parses it
 * into a DB model with Gson, and passes the floor plan and endpoints to the fragment when any
 * floor exists. When the document has at least one endpoint, an AlexaVoiceManager is constructed
 * for the fragment's location with the application context, which needs the fragment to be
 * attached.
 */
package com.privelor.aurasecure

import android.util.Log

import com.privelor.auradatabase.models.DB
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.singleton.AlexaVoiceManager
import com.privelor.aurasecure.singleton.ReadGlobalVariables
import com.google.gson.Gson

class HomeFragmentAppliancesChanged(
    private val data: String,
    private val fragment: HomeFragment,
    private val location: String
) {
    suspend fun execute() {
        // Stored globally before parsing, so the raw text persists even if fromJson throws.
        ReadGlobalVariables.getInstance()?.appliancesDoc = data
        // A malformed document makes fromJson throw, which leaves the global copy updated but the
        // fragment's model unchanged.
        val db = Gson().fromJson(data, DB::class.java)
        val values: Collection<EndpointsVal> = db.endpoints.values

        if (!values.isEmpty()) {
            Log.i("HomeFragment", "onViewCreated: models " + db.endpoints.size)
            // Built only when at least one endpoint exists; the instance is not kept here.
            AlexaVoiceManager(
                fragment.requireContext().applicationContext,
                location
            )
        }
        // Set whatever the floor count.
        fragment.dbModel = db
        if (db.floorplan.floor.size > 0) {
            Log.i("HomeFragment", "onViewCreated: endpoints---- " + Gson().toJson(db.endpoints))
            fragment.configureData(db.floorplan, db.endpoints)
        } else {
            Log.i("HomeFragment", "onViewCreated: size <0")
        }
    }
}
