/*
 * Lists gateway endpoints in a RecyclerView, each row showing the endpoint's name beside a plus
 * icon. The constructor copies the list, the context and any non-null click listener into
 * companion-object fields. Every instance shares these fields, so the newest adapter's values
 * replace earlier ones. A tap reports only the row's bindingAdapterPosition, and the caller maps
 * that index back to its own list.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface

class GatewayListAdapter
    (
        var data: ArrayList<EndpointsVal>,
        var context: Context?,
        clickListener: OnItemClickInterface?
    ) : RecyclerView.Adapter<GatewayListAdapter.MyViewHolder>() {

    companion object {

        private lateinit var gatewayList: ArrayList<EndpointsVal>
        private lateinit var onClickInterface: OnItemClickInterface
        private var mContext: Context? = null

    }

    init {
        mContext = context
        gatewayList = data
        // A null listener keeps whichever listener an earlier instance stored.
        if (clickListener != null) {
            onClickInterface = clickListener
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var layout = LayoutInflater.from(parent.context).inflate(R.layout.gateway_list_layout, parent, false)
        return MyViewHolder(layout)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Rows are bound from this instance's data list, not from the shared companion copy.
        val endpoint = data[position]

        holder.itemName?.text = endpoint.name


        holder.itemIcon?.visibility = View.VISIBLE
        holder.itemIcon?.setImageResource(R.drawable.plus)

    }

    // Nested rather than inner, so it has no reference to the adapter instance and reaches the
    // listener only through the companion field.
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var itemName: TextView? = itemView.findViewById(R.id.itemname)
        var itemIcon: ImageView? = itemView.findViewById(R.id.itemicon)

        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(v: View?) {
            onClickInterface.clickInterface(bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
