/*
 * Shows a list of EndpointsVal entries as RecyclerView rows, each with its name and an icon picked
 * from its type string, and reports row taps to an OnItemClickInterface. The constructor copies
 * the listener and the list into companion-object fields, and those fields are shared by every
 * instance of this adapter. A later adapter built with a non-null listener therefore replaces the
 * listener that rows of earlier adapters report to. Rows are bound by position against
 * endpointsList, and a tap reports the holder's current adapter position.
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

private const val TAG = "ConditionDevicesAdapter"

class ConditionDevicesAdapter(
    private val context: Context?,
    private val endpointsList: ArrayList<EndpointsVal>,
    clickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<ConditionDevicesAdapter.MyViewHolder>() {

    /**
     * Companion fields hold one value for the whole class, not one per adapter.
     */
    companion object {
        private lateinit var onClickInterface: OnItemClickInterface
        private var endpoints: ArrayList<EndpointsVal>? = null
    }

    /**
     * A null clickListener keeps whatever listener an earlier adapter stored; if none ever did,
     * reading the lateinit field throws UninitializedPropertyAccessException.
     */
    init {

        if (clickListener != null) {
            onClickInterface = clickListener
        }

        endpoints = endpointsList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.scene_devices_list_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.deviceName.text = endpointsList?.get(position)?.name
        Log.i(TAG, "onBindViewHolder:" +  endpointsList?.get(position)?.type)

        // Only the exact strings "Light", "Fan" and "Curtain" set an icon; any other type leaves
        // the image the recycled view last showed, or the layout's default.
        when(endpointsList?.get(position)?.type)
            {
                "Light" ->{
                    holder.deviceImage.setImageResource(R.drawable.light_svg)
                }
                "Fan" ->{
                    holder.deviceImage.setImageResource(R.drawable.fan_svg)
                }
                "Curtain" ->{
                    holder.deviceImage.setImageResource(R.drawable.curtain_svg)
                }
            }

        Log.i(TAG, "onBindViewHolder: "+ endpointsList?.get(position)?.id)
    }

    /**
     * The count is read from the list each time, so changes to the list need a notify call before
     * RecyclerView redraws.
     */
    override fun getItemCount(): Int {
        return endpointsList.size!!
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var checkBox: ImageView

        var deviceName: TextView
        var deviceImage: ImageView

        init {
            checkBox = itemView.findViewById<ImageView>(R.id.imageView)
            deviceName = itemView.findViewById<TextView>(R.id.deviceName)
            deviceImage = itemView.findViewById<ImageView>(R.id.deviceImage)

            itemView.setOnClickListener {

                // bindingAdapterPosition is the row's index at tap time, or
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                onClickInterface!!.clickInterface(bindingAdapterPosition)

            }
        }

    }

}
