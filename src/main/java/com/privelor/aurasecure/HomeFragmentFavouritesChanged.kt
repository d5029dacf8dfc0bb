/*
 * Replaces HomeFragment's favourite devices with the appliances parsed from a favourites JSON
 * document. It then sends a broadcast with the FAV_APPLIANCES action and no extras.
 */
package com.privelor.aurasecure

import android.content.Intent

import com.privelor.aurasecure.models.FavouritesModel
import com.google.gson.Gson

class HomeFragmentFavouritesChanged(private val data: String, private val fragment: HomeFragment) {
    fun execute() {
        val favouritesModel = Gson().fromJson(data, FavouritesModel::class.java)
        // An empty list leaves the previous favourites in place.
        if (favouritesModel.appliances.size > 0) {
            // Clearing before adding keeps favDevices equal to the new list, instead of piling up
            // duplicates across updates.
            fragment.favDevices.clear()
            fragment.favdbModel = favouritesModel
            fragment.favdbModel?.let {
                if (it.appliances.size > 0) {
                    fragment.favDevices.addAll(it.appliances)
                }
            }
        }

        // Broadcast even when the list was empty, but only while attached.
        if (fragment.isAttach) {
            val intentSend = Intent()
            intentSend.action = "com.privelor.aurasecure.FAV_APPLIANCES"
            fragment.requireContext().sendBroadcast(intentSend)
        }
    }
}
