/*
 * Shows endpoints as rows with a check image and lets the user toggle each one in or out of a
 * selection map keyed by endpoint id. The map, the list used on clicks and the listener are
 * companion fields, so all instances and holders share them, and the latest constructor sets the
 * list and listener. Each tap flips the row and reports the position and whole map; binding
 * redraws rows from the same map.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.SceneClickInterface
import com.google.gson.Gson

private const val TAG = "ControlSceneDeviceAdapt"

class AutomationSelectDeviceAdapter(
    private var context: Context?,
    private var endpointsList: ArrayList<EndpointsVal>,
    clickListener: SceneClickInterface?
) :
    RecyclerView.Adapter<AutomationSelectDeviceAdapter.MyViewHolder?>() {
    companion object {
        /**
         * Set in init and indexed by click position, so taps resolve against the list of the last
         * adapter built, not necessarily the one showing the row.
         */
        private lateinit var endpoints: ArrayList<EndpointsVal>
        private var addDeviceList = java.util.ArrayList<EndpointsVal>()
        private var endpointsMap: java.util.HashMap<String, HashMap<String, ArrayList<EndpointsVal>>> =
            java.util.HashMap()
        // Selected devices keyed by endpoint id, shared by all adapter instances
        private var devicesMap: java.util.HashMap<String, EndpointsVal> = java.util.HashMap()
        /**
         * Stays unset while every constructor so far got a null listener; a click that reaches the
         * callback then throws UninitializedPropertyAccessException.
         */
        private lateinit var onClickInterface: SceneClickInterface
    }

    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        endpoints = endpointsList
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox: ImageView = itemView.findViewById(R.id.imageView)
        var deviceName: TextView = itemView.findViewById(R.id.deviceName)
        var deviceImage: ImageView = itemView.findViewById(R.id.deviceImage)
        var selectedPositions: ArrayList<Int> = ArrayList()

        init {
            // The toggle follows the image's own selected flag, which onBindViewHolder keeps in
            // step with the map. Example: tapping unselected row 2 stores endpoints[2] under its
            // id and calls the listener with 2 and the map.
            itemView.setOnClickListener {
                if (checkBox.isSelected) {
                    Log.i(TAG, "s: false ")
                    selectedPositions.remove(bindingAdapterPosition)
                    if (devicesMap.size > 0) {
                        devicesMap.remove(endpoints[bindingAdapterPosition].id)
                    }
                    Log.i(TAG, "pos : ${bindingAdapterPosition}")
                    checkBox.isSelected = false
                    checkBox.setImageResource(R.drawable.not_selected)
                } else {
                    Log.i(
                        TAG,
                        "s :  true   ${endpoints[bindingAdapterPosition].id}   ${endpoints[bindingAdapterPosition]}"
                    )
                    selectedPositions.add(bindingAdapterPosition)

                    Log.i(TAG, "pos : ${bindingAdapterPosition}")
                    checkBox.setImageResource(R.drawable.selected)
                    checkBox.isSelected = true
                    devicesMap[endpoints[bindingAdapterPosition].id] =
                        endpoints[bindingAdapterPosition]
                }


                Log.i(TAG, "added device list -- ${Gson().toJson(devicesMap.keys)} ")
                // Deselecting the last device empties the map, so the listener is not called and
                // never hears that the selection became empty.
                if (devicesMap.size > 0) {
                    onClickInterface.clickInterface(deviceID = bindingAdapterPosition, devicesMap)
                }

            }
            // Runs once when the holder is created, before any bind, so the position passed here
            // is RecyclerView.NO_POSITION (-1).
            if (devicesMap.size > 0) {
                onClickInterface.clickInterface(bindingAdapterPosition, devicesMap)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.scene_devices_list_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.deviceName.text = endpointsList[position].name
        val key = endpointsList[position].id
        Log.i(TAG, "onBindViewHolder: $key")
        holder.itemView.tag = position
        // The image and selected flag are set on every bind, so a recycled row shows this
        // device's state.
        // Only the row's own id can pass this filter, so a non-empty result means this device
        // is selected.
        val map = devicesMap.filterKeys { it == key }
        // Example: with ids A and B selected, binding row A keeps only A and shows selected; row C
        // filters to an empty map and shows not selected.
        holder.checkBox.isSelected = map.isNotEmpty()
        if (map.isNotEmpty()) {
            holder.checkBox.setImageResource(R.drawable.selected)
        } else {
            holder.checkBox.setImageResource(R.drawable.not_selected)
        }

    }

    override fun getItemCount(): Int {
        return endpointsList.size
    }

}
