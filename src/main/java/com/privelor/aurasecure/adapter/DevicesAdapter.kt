/*
 * Lists endpoints as rows of an icon plus a name, choosing the icon from the endpoint's type
 * string, and reports a tapped row's adapter position to an optional listener. Unlike a
 * companion-held listener, this one belongs to each adapter instance. The inner view holder reads
 * it through the adapter that created it.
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
import com.privelor.aurasecure.interfaces.OnItemClickInterface

private const val TAG = "DevicesAdapter"

class DevicesAdapter(
    private var context: Context?,
    private var endpointsList: ArrayList<EndpointsVal>,
    private var clickListener: OnItemClickInterface?,
) :
    RecyclerView.Adapter<DevicesAdapter.MyViewHolder>() {
    /**
     * Nullable and held by each instance, so a click with no listener ever set does nothing.
     */
    private var onClickInterface: OnItemClickInterface? = null

    init {
        if (clickListener != null) {
            // A null listener leaves this adapter's click handler unset.
            onClickInterface = clickListener!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.devices_layout, parent, false)
        return MyViewHolder(view)
    }

        /**
         * Inner rather than nested, so onClick can read this adapter's own onClickInterface.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var deviceIcon: ImageView
        var deviceName: TextView

        init {
            deviceIcon = itemView.findViewById<ImageView>(R.id.deviceImage)
            deviceName = itemView.findViewById(R.id.deviceName)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (onClickInterface != null)
                // Only the adapter position is passed on, not the endpoint at that position.
                onClickInterface!!.clickInterface(bindingAdapterPosition)
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Logs the list size on every bind.
        Log.i(TAG, "onBindViewHolder: ${endpointsList.size}")
        // Types are matched exactly and case-sensitively. A type that is not listed, such as
        // "light" in lower case, sets no image, so the row keeps the icon its recycled holder
        // showed last, or the layout's default.
        when (endpointsList[position].type) {
            "Curtain" -> holder.deviceIcon.setImageResource(R.drawable.curtain_svg_new)
            "AC" -> holder.deviceIcon.setImageResource(R.drawable.ac_svg_new)
            "TV" -> holder.deviceIcon.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.tv_svg)
            "Fan" -> holder.deviceIcon.setImageResource(R.drawable.fan_svg_new)
            "VDB" -> holder.deviceIcon.setImageResource(R.drawable.vdb)
            "CCTV" -> holder.deviceIcon.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.cctv_svg)
            "Light" -> holder.deviceIcon.setImageResource(R.drawable.lamp_svg_new)

        }
        // The name is set on every bind, so a recycled holder never keeps a stale name.
        holder.deviceName.text = endpointsList[position].name
    }


    override fun getItemCount(): Int {
        // One row per endpoint. The list is read live, so changes to it show only after the
        // adapter is notified.
        return endpointsList.size
    }
}
