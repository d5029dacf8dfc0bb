package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.RoomItemClickInterface
import com.privelor.aurasecure.models.FloorModel

/**
 * Tag for this adapter's log lines.
 */
private const val TAG = "AllDeviceDetailsAdapter"

/**
 * Lists the rooms of one floor, showing each room's name and endpoint count.
 */
class AllDeviceDetailsAdapter(
    context: Context?,
    floor: String,
    floorModel: FloorModel,
    clickListener: RoomItemClickInterface?,

    ) : RecyclerView.Adapter<AllDeviceDetailsAdapter.MyViewHolder>() {
    private var context: Context? = null
    private var floor: String
    private var floorModel: FloorModel

    init {
        this.context = context
        this.floor = floor
        this.floorModel = floorModel
        // A null listener keeps whatever listener an earlier instance stored, because the listener
        // lives in the companion object.
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        // An empty floor name keeps the previous floor name rather than clearing it.
        if (floor.isNotEmpty()) {
            floorName = this.floor
        }
        // Always overwritten with the most recently constructed floor model.
        floorModels = this.floorModel
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var roomName: TextView = itemView.findViewById(R.id.roomName)
        var totaldevice: TextView = itemView.findViewById(R.id.totalDevices)
        var status: TextView = itemView.findViewById(R.id.status)

        init {
            itemView.setOnClickListener {

                // Fails at click time if no instance has yet received a non-null listener, or if
                // this adapter's floor name is empty and none was stored before. The room is looked
                // up by the holder's current adapter position in this holder's adapter model.
                val adapter = bindingAdapter as AllDeviceDetailsAdapter
                onClickInterface.clickInterface(
                    adapter.floor.ifEmpty { floorName!! },
                    adapter.floorModel.rooms[bindingAdapterPosition].roomName,
                    (adapter.floorModel.rooms[bindingAdapterPosition].endpoints)
                )
            }
        }

    }

    // Shared by all instances; the view holders read them when an item is clicked.
    companion object {
        private lateinit var onClickInterface: RoomItemClickInterface
        private var floorModels: FloorModel? = null
        private var floorName: String? = null

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.all_device_details_layout,
                    parent,
                    false
                )
        )

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder: index  " + holder.bindingAdapterPosition)
        holder.roomName.text = (floorModel.rooms[position].roomName)
        // Shows the number of endpoints in the room, not a count of devices filtered by state.
        holder.totaldevice.text = (floorModel.rooms[position].endpoints.size.toString())
        Log.i(
            TAG,
            "onBindViewHolder: "+floorModel.rooms[position].roomName+" "+floorModel.rooms[position].endpoints.size+"  "
        )

    }

    override fun getItemCount(): Int {
        return floorModel.rooms.size
    }


}
