/*
 * Shows a fixed set of rows for saving a KNX device, with nothing bound into them. A row tap
 * passes the row's position to a click interface. That interface is held in the companion object,
 * so the latest adapter built with a non-null listener receives the clicks of every instance.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface

class KnxSaveDeviceAdapter(private var context: Context?, clickListener: OnItemClickInterface?) : RecyclerView.Adapter<KnxSaveDeviceAdapter.MyViewHolder>() {

    companion object{
        /**
         * Stays uninitialized if every construction passed null, and a tap then throws.
         */
        private lateinit var onClickInterface: OnItemClickInterface

    }
    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
      init {
          itemView.setOnClickListener(this)

      }
        override fun onClick(v: View?) {
            // Sends 0 to 4 for the five rows, or -1 if the row is unbound.
            onClickInterface.clickInterface(bindingAdapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.knx_save_device_layout, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindingAdapterPosition
    }

    override fun getItemCount(): Int {
        // Always five rows, no matter what data exists.
        return 5
    }

}
