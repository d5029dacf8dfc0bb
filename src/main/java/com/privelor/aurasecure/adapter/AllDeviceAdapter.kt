/*
 * Lists the location's floors, and each row shows the floor name above a nested list of that
 * floor's rooms. Every bind gives the nested RecyclerView a new LinearLayoutManager and a new
 * AllDeviceDetailsAdapter, built from the floor, its name and the shared click listener. As a
 * result, room taps from every floor reach the same listener.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.RoomItemClickInterface
import com.privelor.aurasecure.models.FloorModel

/**
 * The floors of the location, each with its rooms (AllDeviceDetailsAdapter); a tapped room is
 * reported to the listener with its endpoints.
 */
class AllDeviceAdapter(
    private val context: Context,
    private val floorsList: ArrayList<FloorModel>,
    private val fragmentManager: FragmentManager,
    private val clickListener: RoomItemClickInterface
) : RecyclerView.Adapter<AllDeviceAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val floorName: TextView = itemView.findViewById(R.id.floorName)
        val rooms: RecyclerView = itemView.findViewById(R.id.rv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(context).inflate(R.layout.all_device_layout, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val floor = floorsList[position]
        holder.floorName.text = floor.floorName
        holder.rooms.layoutManager = LinearLayoutManager(context)
        // Because the adapter is replaced on every bind, a recycled row drops the rooms of its
        // previous floor and shows only the floor it is now bound to.
        holder.rooms.adapter = AllDeviceDetailsAdapter(context, floor.floorName, floor, clickListener)
    }

    override fun getItemCount(): Int = floorsList.size
}
