/*
 * Shows favourite appliances in a RecyclerView, one card per entry, with an icon picked from the
 * entry's device type, its name and a "floor > room" label. The click listener is kept in the
 * companion object, so every instance shares it, and the last adapter built with a non-null
 * listener receives all clicks. At tap time each view holder looks up its entry by
 * bindingAdapterPosition and passes the appliance id, floor and room to that listener.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnFavItemClickListener
import com.privelor.aurasecure.models.FavouriteAppliances

class FavDeviceAdapter(
    private var context: Context?,
    var favouriteAppliances: ArrayList<FavouriteAppliances>,
    clickListener: OnFavItemClickListener?,
    ) : RecyclerView.Adapter<FavDeviceAdapter.MyViewHolder>() {

    companion object {
        /**
         * Held statically so view holders reach it through the shared field; it stays unset until
         * an adapter is built with a non-null listener.
         */
        private  lateinit var favItemClickListener : OnFavItemClickListener
    }

    init {
        // A null listener leaves the previously stored one in place.
        if(clickListener != null)
            favItemClickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var layout = LayoutInflater.from(parent.context).inflate(R.layout.devices_layout, parent, false)
        return  MyViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return favouriteAppliances.size
    }

    override fun onBindViewHolder(holder:  MyViewHolder, position: Int) {
        val pos = holder.bindingAdapterPosition
        holder.layout.setBackgroundResource(R.drawable.card_bg_white)
        // Matching is exact and case-sensitive on the type string. A type outside these seven sets
        // no icon, so a recycled view keeps whatever icon it showed before.
        when(favouriteAppliances[position].deviceType){
            "Curtain" -> {
                holder.deviceIcon.setImageResource(R.drawable.curtain_svg_new)
            }
            "AC" ->{
                holder.deviceIcon.setImageResource(R.drawable.ac_svg_new)
            }
            "TV" ->{
                holder.deviceIcon.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.tv_svg)
            }
            "Fan" ->{
                holder.deviceIcon.setImageResource(R.drawable.fan_svg_new)
            }
            "VDB" ->{
                holder.deviceIcon.setImageResource(R.drawable.vdb)
            }
            "CCTV" ->{
                holder.deviceIcon.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.cctv_svg)
            }
            "Light" ->{
                holder.deviceIcon.setImageResource(R.drawable.lamp_svg_new)
            }

        }
        holder.name.text = favouriteAppliances[pos].deviceName
        holder.floorRoom.visibility = View.VISIBLE
        // For example, floor "Ground" and room "Kitchen" give "Ground > Kitchen " with a trailing
        // space.
        holder.floorRoom.text = favouriteAppliances[pos].floorName +" > "+ favouriteAppliances[pos].roomName  +" "
        // Replaces the white card background set at the start of binding, so this drawable is the
        // one shown.
        holder.layout.setBackgroundResource(amir.yazdanmanesh.ble_lib.R.drawable.scene_card_bg_16)
    }

    /**
     * Declared inner so that onClick can read the enclosing adapter's favouriteAppliances list.
     */
    inner class  MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var layout: ConstraintLayout = itemView.findViewById(R.id.layout)
        var deviceIcon: ImageView = itemView.findViewById(R.id.deviceImage)
        var name: TextView = itemView.findViewById(R.id.deviceName)
        var floorRoom:TextView = itemView.findViewById(R.id.floor_room)
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Reads the entry when the tap happens, through bindingAdapterPosition, so the tap
            // still maps to the appliance now shown in that row after the list shifts.
            favItemClickListener.clickInterface(
                    favouriteAppliances[bindingAdapterPosition].aid,favouriteAppliances[bindingAdapterPosition].floorName
                    ,favouriteAppliances[bindingAdapterPosition].roomName
            )
        }
    }
}
