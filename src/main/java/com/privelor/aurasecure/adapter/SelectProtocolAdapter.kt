/*
 * Binds each SelectProtocolModel's image and name into a grid cell and passes taps on as
 * positions. The click listener is set once per holder, in its init block. MyViewHolder is an
 * inner class so that it can reach the adapter's clickListener.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.SelectProtocolModel

/** The protocols of SelectProtocolFragment's grid; a tap hands the row's position to the screen. */
class SelectProtocolAdapter(
    private val context: Context,
    private val protocols: ArrayList<SelectProtocolModel>,
    private val clickListener: OnItemClickInterface
) : RecyclerView.Adapter<SelectProtocolAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.img)
        val name: TextView = itemView.findViewById(R.id.text)

        init {
            // bindingAdapterPosition is read when the tap happens, so a recycled holder reports
            // the row it shows now, not the row it was created for.
            itemView.setOnClickListener { clickListener.clickInterface(bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(LayoutInflater.from(context).inflate(R.layout.select_protocol_layout, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.img.setImageResource(protocols[position].img)
        holder.name.text = protocols[position].name
    }

    override fun getItemCount() = protocols.size
}
