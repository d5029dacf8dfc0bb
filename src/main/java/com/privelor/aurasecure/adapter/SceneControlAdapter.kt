/*
 * Binds a list of scene endpoints into rows showing name, floor, room, a type-based icon and, when
 * present, a "Set function as value" status line. The constructor copies its context, listener and
 * list into companion-object fields, because MyViewHolder is a nested class and reads them from
 * there. Those fields are shared by every adapter instance, so the last adapter constructed
 * supplies them. Tapping a row reports its adapter position to the listener. Tapping the time area
 * opens a popup with hour, minute and second pickers whose OK button writes the chosen duration
 * into that row.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.interfaces.DialogOpenInterface
import com.privelor.aurasecure.models.EndpointsSceneData

private const val TAG = "SceneControlAdapter"

class SceneControlAdapter(
    private var context: Context,
    private var endpointsList: ArrayList<EndpointsSceneData>,
    clickListener: DialogOpenInterface?
) : RecyclerView.Adapter<SceneControlAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder (
            LayoutInflater.from(parent.context)
                .inflate(R.layout.scene_control_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Each item must have non-null endpoints and sceneData with a non-null
        // auraAppliancecontrol, otherwise the !! operators throw while binding.
        holder.name.text = endpointsList[position].endpoints!!.name
        holder.floor.text = endpointsList[position].endpoints!!.floor
        holder.room.text = endpointsList[position].endpoints!!.roomname

        // Only "Curtain", "Light" and "Fan" set an icon here; any other type string leaves
        // imageView as it is.
        when(endpointsList[position].endpoints!!.type) {
           "Curtain" -> holder.imageView.setImageResource(R.drawable.curtain_svg)
           "Light" -> holder.imageView.setImageResource(R.drawable.light_svg)
           "Fan" -> holder.imageView.setImageResource(R.drawable.fan_svg)
        }

        // The status is shown only when both function and value are non-empty; for example,
        // function "Speed" and value "3" give "Set Speed as 3".
        if(endpointsList[position].sceneData!!.auraAppliancecontrol!!.function.length>0&&endpointsList[position].sceneData!!.auraAppliancecontrol!!.value.length>0){
            holder.sceneStsLayout.visibility = View.VISIBLE
            holder.sceneStatus.text ="Set "+endpointsList[position].sceneData!!.auraAppliancecontrol!!.function+" as "+
                    endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
        } else {
            // Holders are recycled, so hiding the layout and clearing the text stops a previous
            // row's status from appearing here.
            holder.sceneStsLayout.visibility = View.GONE
            holder.sceneStatus.text = ""
        }
    }

    override fun getItemCount() = endpointsList.size

    companion object{
        private lateinit var context1 : Context
        private lateinit var onClickInterface: DialogOpenInterface
        private lateinit var endpoints:ArrayList<EndpointsSceneData>
        /**
         * Only one popup reference exists for all rows, and each openTimeDialog call replaces it.
         */
        private  var popUpReject: PopupWindow? = null
        private lateinit var binding5: DelayActionTimeLayoutBinding
    }

    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView : ImageView
        var name: TextView
        var floor: TextView
        var room : TextView
        var status: TextView
        var sceneStatus: TextView
        var sceneStsLayout: LinearLayout
        var time:LinearLayout
        var tvtime:TextView

        init {
            imageView = itemView.findViewById(R.id.deviceImage)
            name = itemView.findViewById(R.id.deviceName)
            floor = itemView.findViewById(R.id.floorName)
            room = itemView.findViewById(R.id.roomName)
            status = itemView.findViewById(R.id.status)
            sceneStatus =itemView.findViewById(R.id.sceneStatus)
            sceneStsLayout =itemView.findViewById(R.id.sceneStatusLayout)
            itemView.setOnClickListener(this)

            time=itemView.findViewById(R.id.time)
            tvtime =itemView.findViewById(R.id.tvtime)
            // Only this click opens the time popup, while a tap elsewhere on the row goes to
            // onClick.
            time.setOnClickListener { openTimeDialog() }

        }
        private fun openTimeDialog() {

            // context1 is set in the adapter's init, so the adapter must be constructed before any
            // row can open this dialog.
            val inflater = context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            binding5 = DelayActionTimeLayoutBinding.inflate(inflater, ConstraintLayout(context1), false)
            popUpReject =
                PopupWindow(binding5.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)

            popUpReject!!.contentView = binding5.root
            popUpReject!!.isOutsideTouchable = true
            // With outside touches enabled, a touch outside the popup arrives as ACTION_OUTSIDE
            // and dismisses it. Other events return false and are handled normally.
            popUpReject?.setTouchInterceptor(OnTouchListener { view1, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    mDismiss_popup()
                    return@OnTouchListener true
                }
                false
            })

            popUpReject!!.showAtLocation(time, Gravity.CENTER, 0, 0)
            popUpReject!!.showAsDropDown(time)

            //hours picker

            binding5.nphr?.minValue = 0
            // Hours run from 0 to 24 inclusive, while minutes and seconds run from 0 to 59.
            binding5.nphr?.maxValue = 24

            //minutes picker
            binding5.npmin?.minValue = 0
            binding5.npmin?.maxValue = 59
            //seconds picker
            binding5.npsec?.minValue = 0
            binding5.npsec?.maxValue = 59

            binding5.ok?.setOnClickListener {
                // For picks of 1, 30 and 0 this shows "1 hr 30 min 0 sec"; the value goes only
                // into the row's TextView.
                tvtime.text = "${binding5.nphr?.getValue()} hr ${binding5.npmin?.getValue()} min ${binding5.npsec?.getValue()} sec"

                mDismiss_popup()
            }
        }
        /**
         * Dismisses only a popup that exists and is currently showing, so repeated calls do
         * nothing.
         */
        fun mDismiss_popup() {
            if (popUpReject != null && popUpReject!!.isShowing) {
                if (popUpReject != null) {
                    popUpReject!!.dismiss()
                }
            }
        }

        override fun onClick(v: View) {
            // If no non-null listener has been supplied to any adapter, onClickInterface is
            // uninitialized and this throws.
            onClickInterface.clickInterface(bindingAdapterPosition)
        }


    }

    init {
        context1 = context
        // A null listener leaves any listener stored by an earlier adapter in place.
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        endpoints = endpointsList
    }
}
