/*
 * Handles the result of deleting a scene shown in ScenesFragment. On error it closes the
 * fragment's confirmation popup and shows a fixed error dialog. On success it confirms to the user
 * and reloads every scene list from the database through fetchScenesData. It then picks which grid
 * or empty-state panel to show for the deleted item's type, redraws the matching adapter and
 * closes the popup. It reads and writes the fragment's binding, lists and adapters directly, so it
 * must run on the main thread while the fragment is attached; requireActivity and requireContext
 * throw otherwise.
 */
package com.privelor.aurasecure.ui.fragments

import android.util.Log
import android.view.View
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.singleton.ShowPopUp

/**
 * sceneType has to be one of the strings the adapters pass back. For "localScenes" or any other
 * value the view update is skipped, but the data is still reloaded and the popup still closes.
 */
class AreYouSureDeleteCallback(private val fragment: ScenesFragment,private val sceneType: String) : CompletionHandler {

    /**
     * The error text from the database layer is dropped; the user sees the same message whatever
     * failed.
     */
    override fun onError(error: String) {
        fragment.dismissPasswordLayout()
        ShowPopUp().errorDialog("Failed to delete scene! " , fragment.requireActivity())
    }

    override fun onSuccess() {
        Log.i("ScenesFragment", "AreYouSureDialog: success ")
        ShowPopUp().confirmMessege(fragment.requireContext(), "Scene Deleted Successfully ")
        // Runs before the size checks so they see the lists without the deleted item. For example,
        // deleting the only automation leaves automationsList.size at 0, which selects the empty
        // panel below.
        fragment.fetchScenesData()
        when(sceneType){
            "globalScenes"->{
                // The empty branch hides favourites and shows the create prompt but leaves
                // rvGlobalscene's visibility as it was; the emptied adapter then draws no rows.
                if(fragment.globalSceneList.size>0){
                    fragment.binding.apply {
                        favourites.visibility = View.VISIBLE
                        createScene.visibility = View.GONE
                        rvLocalscene.visibility = View.GONE
                        rvGlobalscene.visibility = View.VISIBLE
                        rvAutomation.visibility = View.GONE
                        rvSchedule.visibility = View.GONE
                    }

                }else{
                    fragment.binding.apply {
                        favourites.visibility = View.GONE
                        createScene.visibility = View.VISIBLE
                        createSceneText?.text = "Created Scene will appear here"
                        rvLocalscene.visibility = View.GONE
                        rvAutomation.visibility = View.GONE
                        rvSchedule.visibility = View.GONE
                    }
                }
                fragment.adapter_global.notifyDataSetChanged()
            }
            "localScenes"->{
            }
            "automations"->{
                fragment.binding.apply {
                    // Favourites act only on global scenes, so the button is hidden for
                    // automations and schedules whether the list is empty or not.
                    favourites.visibility = View.GONE

                    if(fragment.automationsList.size>0){
                        createScene.visibility = View.GONE
                        rvLocalscene.visibility = View.GONE
                        rvSchedule.visibility = View.GONE
                        rvGlobalscene.visibility = View.GONE
                        rvAutomation.visibility = View.VISIBLE
                    }else{
                        createScene.visibility = View.VISIBLE
                        createSceneText?.text = "Created Automation will appear here"
                        rvLocalscene.visibility = View.GONE
                        rvGlobalscene.visibility = View.GONE
                        rvSchedule.visibility = View.GONE
                    }

                }
                fragment.adapter_auto.notifyDataSetChanged()
            }
            "schedules"->{
                fragment.binding.apply {
                    favourites.visibility = View.GONE

                    if(fragment.schedulesList.size>0){
                        createScene.visibility = View.GONE
                        rvLocalscene.visibility = View.GONE
                        rvGlobalscene.visibility = View.GONE
                        rvAutomation.visibility = View.GONE
                        rvSchedule.visibility = View.VISIBLE
                    }else{
                        createScene.visibility = View.VISIBLE
                        createSceneText?.text = "Created Schedule will appear here"
                        rvLocalscene.visibility = View.GONE
                        rvGlobalscene.visibility = View.GONE
                        rvAutomation.visibility = View.GONE
                    }
                }
                fragment.adapter_schedule.notifyDataSetChanged()
            }
        }
        // The popup closes last, after the views are updated; dismissPasswordLayout does nothing
        // if the popup is already closed.
        fragment.dismissPasswordLayout()
    }
}
