/*
 * Displays the EndpointsVal devices of a scene as rows, each with a name and a type-based icon,
 * and hides the selection marker on every row. Taps go to a SceneClickInterface together with a
 * shared device map. The listener, the list and the map live in the companion object, so every
 * instance of the adapter shares them and the most recent non-null listener receives all taps.
 * Each bound row stores its position in itemView.tag. The map is created once for the class, and
 * no code in this file adds entries to it.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.SceneClickInterface

private const val TAG = "ControlSceneDeviceAdapt"

class ControlSceneDeviceAdapter(
    private val context: Context?,
    private val endpointsList: ArrayList<EndpointsVal>,
    clickListener: SceneClickInterface?
) :
    RecyclerView.Adapter<ControlSceneDeviceAdapter.MyViewHolder>() {

    companion object {
        private var endpoints: ArrayList<EndpointsVal>? = null
        /**
         * Created when the companion loads; the same map object is passed on every tap of every
         * adapter instance.
         */
        private val devicesMap = HashMap<String, EndpointsVal>()
        private lateinit var onClickInterface: SceneClickInterface
    }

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

        // The recognised types are "Light", "Fan", "Curtain", "TV" and "AC"; any other type leaves
        // the icon a recycled view last showed.
        when(endpointsList?.get(position)?.type)
        {
            "Light" ->{
                holder.deviceImage.setImageResource(R.drawable.lamp_svg_new)
            }
            "Fan" ->{
                holder.deviceImage.setImageResource(R.drawable.fan_svg_new)
            }
            "Curtain" ->{
                holder.deviceImage.setImageResource(R.drawable.curtain_svg_new)
            }
            "TV" ->{
                holder.deviceImage.setImageResource(R.drawable.tv_svg)
            }
            "AC" ->{
                holder.deviceImage.setImageResource(R.drawable.ac_svg_new)
            }
        }

            // The marker is reset to not_selected and hidden on every bind, so a recycled row
            // never carries a selection over from another position.
            holder.checkBox.setImageResource(R.drawable.not_selected)
            holder.checkBox.visibility=View.GONE


        Log.i(TAG, "onBindViewHolder: "+ endpointsList?.get(position)?.id)
        // The tag holds the bound position as an Int, for code that has the view but not the
        // holder.
        holder.itemView.tag=position
    }

    override fun getItemCount(): Int {
        return endpointsList?.size!!
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var checkBox: ImageView

        var ll: ConstraintLayout
        var deviceName: TextView
        var deviceImage: ImageView
        var positions = ArrayList<Int>()
        init {
            checkBox = itemView.findViewById<ImageView>(R.id.imageView)
            ll = itemView.findViewById<ConstraintLayout>(R.id.ll)
            deviceImage = itemView.findViewById<ImageView>(R.id.deviceImage)
            deviceName = itemView.findViewById<TextView>(R.id.deviceName)

            itemView.setOnClickListener{

                // The listener gets the tapped row's current index, or -1 if the row is being
                // removed, along with the shared map.
                onClickInterface!!.clickInterface(bindingAdapterPosition,devicesMap)

            }

            // This runs once, when onCreateViewHolder builds the holder and before any bind, so
            // the position passed here is RecyclerView.NO_POSITION (-1).
            if (devicesMap.size > 0) {
                onClickInterface!!.clickInterface(bindingAdapterPosition,devicesMap)
            }

        }
    }
}
