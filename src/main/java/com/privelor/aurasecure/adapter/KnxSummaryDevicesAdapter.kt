/*
 * Summarises KNX devices per room for one floor, one row per entry of a map from room name to that
 * room's device list. Rows follow the map's own index order: binding shows the key at a position
 * and the size of its list. A tap re-reads the same key and list by index from the bound adapter
 * and passes the devices, floor, room name and position to a click interface. The interface, map
 * and floor are also copied into the companion object, and each construction replaces them.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.KnxClickInterface
import com.privelor.aurasecure.models.KNXEditModel

class KnxSummaryDevicesAdapter(
    private var context: Context?,
    clickListener: KnxClickInterface?,
    var roomMap: ArrayMap<String, ArrayList<KNXEditModel>>?,
    var floor: Int
) : RecyclerView.Adapter<KnxSummaryDevicesAdapter.MyViewHolder>() {
    companion object {
        /**
         * Set only for a non-null listener and shared by all instances.
         */
        private lateinit var onClickInterface: KnxClickInterface
        var floor1 = 0
        /**
         * Static copies of the last constructor's map and floor.
         */
        var roomMap1: ArrayMap<String, ArrayList<KNXEditModel>>? = null
    }
    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        roomMap1 = roomMap
        floor1 = floor
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var room_name: TextView = itemView.findViewById(R.id.roomName)
        var device_name: TextView = itemView.findViewById(R.id.totalDevices)
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Uses the adapter that bound this row, so each instance's own map and floor are used,
            // not the static copies.
            val adapter = bindingAdapter as KnxSummaryDevicesAdapter
            // The double-bang operators throw if the map is null or the key has no list.
            onClickInterface.clickInterface(
                adapter.roomMap?.get(adapter.roomMap?.keyAt(bindingAdapterPosition))!!,
                adapter.floor, adapter.roomMap?.keyAt(bindingAdapterPosition)!!, bindingAdapterPosition
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.knx_summary_devices_layout, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val pos = holder.bindingAdapterPosition
        // The position argument indexes the map directly, so the index order of the map decides
        // the row order.
        holder.room_name.text=roomMap!!.keyAt(position)
        Log.i("KnxSummaryDevice", "onBindViewHolder: sizes  "+roomMap!!.valueAt(position)!!.size)
        var deviceSize =roomMap!!.valueAt(position)!!.size
        // A room with three devices shows "Devices : 3".
        holder.device_name.text = "Devices : "+deviceSize
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException if the map is null.
        return roomMap!!.size

    }
}
