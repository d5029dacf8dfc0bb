/*
 * Lists KNX devices by name, with edit and delete actions on each row. An edit tap looks up the
 * row's model in the list of the adapter that bound it and passes the model and its position to a
 * click interface. The interface and a copy of the list reference are held in the companion object
 * and are replaced on every construction. The list must be non-null before the RecyclerView asks
 * for its count or binds a row.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.KnxDeviceClickInterface
import com.privelor.aurasecure.models.KNXEditModel

class KnxDevicesAdapter(private var context: Context?, var knxEditModels: ArrayList<KNXEditModel>?, clickListener: KnxDeviceClickInterface?) : RecyclerView.Adapter<KnxDevicesAdapter.MyViewHolder>() {
    companion object{
        /**
         * A static reference to the last constructed adapter's list. The holder reads its own
         * adapter's list through bindingAdapter, not this.
         */
        var knxEditModels1: ArrayList<KNXEditModel>? = null
        /**
         * Only set when a non-null listener is given; if no adapter has ever set it, an edit tap
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var onClickInterface: KnxDeviceClickInterface
    }
    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        knxEditModels1 = knxEditModels
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var device_name: TextView = itemView.findViewById(R.id.totalDevices)
        var edit: LinearLayout = itemView.findViewById(R.id.edit)
        var delete: LinearLayout=itemView.findViewById(R.id.delete)
        init {
            edit.setOnClickListener {

                // The model comes from the list of the adapter that bound this row.
                val models = (bindingAdapter as? KnxDevicesAdapter)?.knxEditModels
                // A null adapter list passes a null model; a position of -1 makes get throw
                // IndexOutOfBoundsException.
                onClickInterface.onRecyclerViewClick(models?.get(bindingAdapterPosition), bindingAdapterPosition)
            }
            delete.setOnClickListener{
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.knx_room_devices_layout, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        knxEditModels!![holder.bindingAdapterPosition]!!
        // Position 2 shows the devicename of the third model.
        holder.device_name.text = knxEditModels!![holder.bindingAdapterPosition]?.devicename
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException if the list is null.
        return knxEditModels!!.size
    }

}
