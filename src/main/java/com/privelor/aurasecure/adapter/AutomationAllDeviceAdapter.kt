/*
 * Lists device endpoints, one row per entry, each with its name and an icon chosen by its type,
 * and reports row taps. The constructor stores the list it is given and, when the listener is
 * non-null, replaces the listener held in the companion object. Because that listener is shared,
 * taps on holders from every instance go to the listener set most recently. A tap passes only the
 * holder's adapter position, so the receiver must map it back to the list it supplied.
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

import java.util.ArrayList

private const val TAG = "ControlSceneDeviceAdapt"

class AutomationAllDeviceAdapter(
    context: Context?,
    endpointsList: ArrayList<EndpointsVal>,
    clickListener: OnItemClickInterface?

) : RecyclerView.Adapter<AutomationAllDeviceAdapter.MyViewHolder>() {
    private var context: Context? = null
    /**
     * The caller's list is read directly by both binding and counting, so the caller's edits show
     * only after the adapter is notified.
     */
    private var endpointsList:ArrayList<EndpointsVal>

    init {
        this.context =context
        this.endpointsList=endpointsList
        if (clickListener != null) {
            // A null argument keeps the listener set by an earlier instance.
            onClickInterface = clickListener
        }
        endpoints=endpointsList

    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox: ImageView = itemView.findViewById(R.id.imageView)
        var deviceName: TextView = itemView.findViewById(R.id.deviceName)
        var deviceImage: ImageView = itemView.findViewById(R.id.deviceImage)
        var a=ArrayList<Int>()
        init {
            itemView.setOnClickListener{

                // If no instance has ever supplied a listener, the tap is ignored.
                if (onClickInterface != null) {
                    onClickInterface!!.clickInterface(bindingAdapterPosition)
                }

            }
        }

    }


    companion object {
        private var onClickInterface: OnItemClickInterface? = null
        private var endpoints:ArrayList<EndpointsVal>?=null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.automation_all_device_layout,
                parent,
                false
            )
        )

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Log.i(TAG,"onBindViewHolder: "+endpointsList.size+"   "+endpointsList[position].name+"  "+endpointsList[position].id+"}")
        holder.deviceName.text = endpointsList[position].name
        Log.i(TAG, "onBindViewHolder:"+endpointsList[position].type)
        // The type is compared case-sensitively against exactly three values. Any other type
        // leaves the image as the layout or an earlier bind set it.
        if(endpointsList[position].type=="Light"){
            holder.deviceImage.setImageResource(
                R.drawable.light_svg)
        }else if(endpointsList[position].type=="Fan"){
            holder.deviceImage.setImageResource(R.drawable.fan_svg
             )
        }else if(endpointsList[position].type=="Curtain"){
            holder.deviceImage.setImageResource(R.drawable.curtain_svg
             )
        }

        Log.i(TAG, "onBindViewHolder: "+endpointsList[position].id)

        // Stores the position as it was at bind time on the row view, for any code that reads the
        // view's tag.
        holder.itemView.tag = position

    }

    /**
     * Follows the stored list's current size.
     */
    override fun getItemCount(): Int {

        return endpointsList.size

    }


}
