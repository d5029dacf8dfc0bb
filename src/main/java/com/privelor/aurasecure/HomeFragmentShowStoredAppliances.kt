/*
 * Shows a stored appliances document in HomeFragment without changing the global copy. It parses
 * the JSON with Gson, sets the result as the fragment's model, and passes on the floor plan and
 * endpoints when at least one floor exists. No voice manager is built on this path.
 */
package com.privelor.aurasecure

import android.util.Log

import com.privelor.auradatabase.models.DB
import com.google.gson.Gson

class HomeFragmentShowStoredAppliances(
    private val appDB: String,
    private val fragment: HomeFragment
) {
    suspend fun execute() {
        val db = Gson().fromJson(appDB, DB::class.java)
        fragment.dbModel = db
        // Relies on the assignment above giving a non-null model; a null parse throws here.
        if (fragment.dbModel!!.floorplan.floor.size > 0) {
            fragment.configureData(fragment.dbModel!!.floorplan, fragment.dbModel!!.endpoints)
        } else {
            Log.i("HomeFragment", "onViewCreated: size <0")
        }
    }
}
