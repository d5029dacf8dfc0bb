/*
 * Lists device endpoints with name, floor and room, each row having an edit area and a delete
 * area. Delete passes the endpoint's model field, the endpoint itself and its position to the
 * status interface. Edit passes the floor and room strings with the position to the floor/room
 * interface, but only when the name or the type is non-empty. Both interfaces live in companion
 * fields that only non-null arguments overwrite, and both are called with `?.`, so no call is made
 * while one was never set.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.FloorRoomInterface
import com.privelor.aurasecure.interfaces.StatusInterface

private const val TAG = "ManageDevicesAdapter"
class ManageDevicesAdapter(context: Context, models: ArrayList<EndpointsVal>, clickListener: FloorRoomInterface?,statusInterface: StatusInterface?) :
    RecyclerView.Adapter<ManageDevicesAdapter.MyViewHolder>() {

    private var context: Context

    companion object {

        private var onClickInterface: FloorRoomInterface? = null
        private var onStatusInterface: StatusInterface? = null
        /**
         * Shared across instances; it holds the position of the last delete tap.
         */
        private var selectedPosition:Int?=null
        /**
         * Shared list that holds the latest adapter's models.
         */
        var models1: ArrayList<EndpointsVal>? = ArrayList()

    }

     val models: ArrayList<EndpointsVal>

    init {
        this.context = context
        this.models = models
        // Stores a reference to the same list, so later changes to `models` show through
        // `models1`.
        models1 = models
        if (clickListener != null) onClickInterface = clickListener
        if (statusInterface != null) onStatusInterface = statusInterface

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_manage_all_devices, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: ManageDevicesAdapter.MyViewHolder, position: Int) {
        holder.name.text = models[position].name
        holder.floor.text=models[position].floor
        holder.room.text=models[position].roomname
        // The listener is replaced on every bind. Model data and the reported index both come
        // from the holder's position when clicked.
        holder.delete.setOnClickListener {
            selectedPosition=holder.bindingAdapterPosition
            // Skips the tap when the holder has no adapter position, e.g. while its item is being
            // removed.
            if (selectedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onStatusInterface?.deleteListener(models[selectedPosition!!].model,models[selectedPosition!!],selectedPosition!!)
        }

    }

    override fun getItemCount(): Int {
        return models.size
    }

     /**
      * Inner, so the click handler can read this adapter's `models` directly.
      */
     inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        var name: TextView
        var floor: TextView
        var room: TextView
        var edit: ConstraintLayout
        var delete: ConstraintLayout

        init {
            name = itemView.findViewById(R.id.name)
            floor = itemView.findViewById(R.id.floor)
            room = itemView.findViewById(R.id.room)
            edit = itemView.findViewById(R.id.edit)
            delete = itemView.findViewById(R.id.delete)
            // Edit gets its listener once per holder, unlike delete, which is replaced on every
            // bind.
            edit.setOnClickListener(this)
        }

         override fun onClick(v: View?) {
             val name: String = models[bindingAdapterPosition].name
             val type: String = models[bindingAdapterPosition].type
             val floor:String=models[bindingAdapterPosition].floor
            val room:String=models[bindingAdapterPosition].roomname
             // Either field is enough: a name of "" with a type of "Light" still reports the
             // click.
             if (name.length > 0 || type.length > 0) {
                 onClickInterface?.clickInterface(floor,room,bindingAdapterPosition)
             }
         }
    }
}
