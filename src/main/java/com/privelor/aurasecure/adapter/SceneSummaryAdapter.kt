/*
 * Shows a scene's steps in a RecyclerView, where each step is either a timed delay or an
 * appliance-control action, and lets the user remove a step or change a delay's length.
 * onBindViewHolder fills each row's text, icon and color swatch from the item's action type and
 * control function. Taps in MyViewHolder pass the adapter position to the listeners given to the
 * constructor. The remove icon goes to the item listener. A tap on a delay row opens a popup of
 * hour, minute and second pickers, and its OK button builds a new delay item and passes it with
 * the position to the delay listener. The popup, its binding and the last picked time sit in the
 * companion object, so each new dialog overwrites the references left by the one before.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.DelayActionTimeLayoutBinding
import com.privelor.aurasecure.interfaces.OnChangeDelayTimeInterface
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException

/**
 * Declared but not used for logging here: every Log call passes its tag as a literal string
 * instead.
 */
private const val TAG = "SceneSummaryAdapter"

class SceneSummaryAdapter constructor(
    context: Context?,
    endpointsList: ArrayList<EndpointsSceneData>,
    clickListener: OnItemClickInterface?,
    delayClickListener: OnChangeDelayTimeInterface?
) : RecyclerView.Adapter<SceneSummaryAdapter.MyViewHolder>() {
    /**
     * Holds the items that onBindViewHolder and getItemCount read. It refers to the same list
     * object as endpoints, so changes made outside through that reference show up here once the
     * adapter is notified.
     */
    private var endpointsList: ArrayList<EndpointsSceneData>

    /**
     * Kept nullable as passed in. The popup code uses the non-null copy context1 instead.
     */
    private var context: Context? = context

    /**
     * Each adapter keeps its own listeners, list and context. MyViewHolder is an inner class,
     * so its click handlers reach them through the adapter that created it.
     */
    private lateinit var onClickInterface: OnItemClickInterface
    private lateinit var onDelayClickInterface: OnChangeDelayTimeInterface

    /**
     * Assigned the same list reference as endpointsList. The row click handler reads the action
     * type through this field.
     */
    private lateinit var endpoints: ArrayList<EndpointsSceneData>
    /**
     * Non-null copy of the constructor context. openTimeDialog uses it to get the layout inflater
     * service.
     */
    private lateinit var context1: Context

    /**
     * These dialog fields are static, so they are shared by every adapter instance.
     */
    companion object {
        private var popUpReject: PopupWindow? = null
        private lateinit var binding6: DelayActionTimeLayoutBinding
        /**
         * Total delay in seconds from the last OK press. It is recomputed from hr, min and sec on
         * every press before it is used.
         */
        private var time: Long? = null
        /**
         * The starting values of hr, min and sec never reach time, because the OK handler assigns
         * all three before it adds them up.
         */
        private var hr: Int? = 0
        private var min:Int? = 0
        private var sec:Int? =1
        /**
         * Last delay item built by the OK handler. It is stored here and also passed to the delay
         * listener.
         */
        private lateinit var data: EndpointsSceneData
    }

    /**
     * Inner class, so its click lambdas can read the adapter's listeners and list. Each row looks
     * up its own position when it is tapped, not when it is bound.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var name:TextView = itemView.findViewById(R.id.name)
        var floor:TextView = itemView.findViewById(R.id.floorName)
        var room:TextView = itemView.findViewById(R.id.roomName)
        var status:TextView = itemView.findViewById(R.id.status)
        var value :TextView = itemView.findViewById(R.id.value)
        val delayStatus :TextView = itemView.findViewById(R.id.time)
        val view :TextView = itemView.findViewById(R.id.color_view)
        val change :TextView = itemView.findViewById(R.id.chaneTime)
        val remove  :ImageView = itemView.findViewById(R.id.remove)
        init {

            // Hands only the position to the item listener. Removing the item from the list and
            // notifying the adapter is left to that listener.
            remove.setOnClickListener {
                onClickInterface.clickInterface(bindingAdapterPosition)
            }


            itemView.setOnClickListener {
                // Only delay rows react to a row tap. Appliance rows ignore it, and so does any
                // other action type.
                if(endpoints[bindingAdapterPosition].actionType.equals("aura.delay")){
                   openTimeDialog()
                }

            }
        }

        private fun openTimeDialog() {
            // Inflates from context1 rather than from the row's own view context.
            val inflater = context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The throwaway ConstraintLayout only serves as a parent for layout params, since
            // attachToRoot is false. The new binding replaces the shared binding6, so the OK
            // handler below always reads the pickers of the latest dialog.
            binding6 = DelayActionTimeLayoutBinding.inflate(inflater, ConstraintLayout(context1), false)


            // Non-focusable popup sized to its content. The shared popUpReject now points at this
            // window, and mDismiss_popup acts on it.
            popUpReject = PopupWindow(
                binding6.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false
            )
            popUpReject!!.contentView = binding6.root
            // With outside touches enabled, the popup gets ACTION_OUTSIDE events. The interceptor
            // below turns these into a dismiss and consumes the event.
            popUpReject!!.isOutsideTouchable = true

            // Dismiss the popup when the user touches outside of it
            popUpReject?.setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    mDismiss_popup()
                    true
                } else false
            }



            // Both calls use the row's delay text as the anchor view.
            popUpReject!!.showAtLocation(delayStatus, Gravity.CENTER, 0, 0)
            popUpReject!!.showAsDropDown(delayStatus)

            // Picker ranges are 0 to 24 hours, 0 to 59 minutes and 0 to 59 seconds. Each picker's
            // starting value is not set here.
            binding6.nphr.minValue = 0
            binding6.nphr.maxValue = 24
            binding6.npmin.minValue = 0
            binding6.npmin.maxValue = 59
            binding6.npsec.minValue = 0
            binding6.npsec.maxValue = 59


            // Reads the three pickers when OK is pressed, not when the dialog opens, so the values
            // the user scrolled to are the ones stored.
            binding6.ok.setOnClickListener{
                Log.i("SceneSummaryAdapter", "openTimeDialog: time  hr value "+ binding6.nphr.value)
                Log.i("SceneSummaryAdapter", "openTimeDialog: time min  value "+ binding6.npmin.value)
                Log.i("SceneSummaryAdapter", "openTimeDialog: time sec value "+ binding6.npsec.value)
                hr = binding6.nphr.value
                min =  binding6.npmin.value
                sec =  binding6.npsec.value

               // Converts to whole seconds. For example, 1 h 2 min 3 s gives 3600 + 120 + 3 =
               // 3723. The largest possible value, 24 h 59 min 59 s, gives 89999.
               time =  TimeUnit.HOURS.toSeconds(hr!!.toLong()) + TimeUnit.MINUTES.toSeconds(min!!.toLong()) +sec!!.toLong()

                Log.i("SceneSummaryAdapter", "openTimeDialog: time in sec $time")


                // Builds a new delay item with unit "seconds", the total as text, and the hour,
                // minute and second values as strings. For the example above these are "3723",
                // "1", "2" and "3". Endpoints and the other control fields are left null.
                data = EndpointsSceneData("aura.delay",null,ScenesData("aura.delay",null,null,null,Aura_Delay("seconds", time.toString(),hr.toString(),min.toString(),sec.toString())))
                // Passes the position and the new item to the delay listener. This adapter does
                // not replace the list entry itself, so the row only shows the new time once the
                // listener updates the list and rebinds.
                onDelayClickInterface.clickInterface(bindingAdapterPosition,data)
                // Closes the dialog after the listener returns.
                mDismiss_popup()

                Log.i("SceneSummaryAdapter", "openTimeDialog: ")
            }


        }

        /**
         * Does nothing if no popup has been created yet or if the shared popup is already hidden,
         * so calling it twice is harmless.
         */
        fun mDismiss_popup() {
            if (popUpReject != null) {
                if (popUpReject!!.isShowing) {
                    popUpReject!!.dismiss()
                }
            }
        }

        /**
         * Empty. The holder registers its own lambdas instead, and this listener is never attached
         * to a view here.
         */
        override fun onClick(v: View?) {

        }
    }

    init {
        this.endpointsList = endpointsList
        // A null context throws NullPointerException here, at construction.
        context1 = context!!
        // If a listener is null, its lateinit field stays unset, and the first tap that uses it
        // throws UninitializedPropertyAccessException.
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        if (delayClickListener!= null){
            onDelayClickInterface = delayClickListener
        }
       endpoints = endpointsList
    }


    /**
     * Inflates each row with attachToRoot false, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.scene_summary_layout, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Only two action types are handled. An item with any other action type changes nothing on the
     * row it is bound to.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Log.i("SceneSummaryAdapter", "onBindViewHolder: "+endpointsList[position].actionType)
        if(endpointsList[position].actionType.equals("aura.delay")) {
            // Delay rows need non-null sceneData and auraDelay. For items made by the OK handler,
            // this shows something like "Set Delay time : 1 hrs 2 mins 3 secs".
            val set = "Set Delay time : " + endpointsList[position].sceneData!!.auraDelay!!.hours +
                    " hrs " + endpointsList[position].sceneData!!.auraDelay!!.mins + " mins " +
                    endpointsList[position].sceneData!!.auraDelay!!.secs + " secs"
            holder.delayStatus.text = set
            holder.name.text = ""
            holder.floor.text = ""
            holder.room.text = ""
            holder.status.text = ""
            holder.value.text = ""
            // Appliance fields are blanked so that a recycled row does not keep an earlier
            // appliance's name, floor or room.
            holder.imageView.setImageResource(R.drawable.timer_svg)
        }
        else if(endpointsList[position].actionType.equals("aura.appliance.control")) {
            Log.i("SceneSummaryAdapter", "onBindViewHolder: ")
            holder.delayStatus.text = ""
            // Appliance rows whose endpoints is null keep only the cleared delay text, and no
            // other field is set.
            if (endpointsList[position].endpoints!= null){
                Log.i("SceneSummaryAdapter", "onBindViewHolder: list  ${endpointsList[position].toString()}" )
                holder.name.text = endpointsList[position].endpoints!!.name
                holder.floor.text = endpointsList[position].endpoints!!.floor
                holder.room.text = " > " + endpointsList[position].endpoints!!.roomname

                // The icon is chosen by exact, case-sensitive type string. Any other type leaves
                // the previously set image in place.
                when (endpointsList[position].endpoints!!.type) {
                    "Curtain" -> {
                        holder.imageView.setImageResource(R.drawable.curtain_svg_new)
                    }
                    "AC" -> {
                        holder.imageView.setImageResource(R.drawable.ac)
                    }
                    "TV" -> {
                        holder.imageView.setImageResource(R.drawable.tv)
                    }
                    "Fan" -> {
                        holder.imageView.setImageResource(R.drawable.fan_svg_new)
                    }
                    "CCTV" -> {
                        holder.imageView.setImageResource(R.drawable.cctv)
                    }
                    "Light"->{
                        holder.imageView.setImageResource(R.drawable.lamp_svg_new)
                    }
                }

                Log.i("SceneSummaryAdapter", "onBindViewHolder: value -- "+endpointsList[position].sceneData!!.auraAppliancecontrol!!.value)
                Log.i("SceneSummaryAdapter", "onBindViewHolder: function is "+ endpointsList[position].sceneData!!.auraAppliancecontrol!!.function)

                // Branches on the control function. Every branch below uses !! on sceneData and
                // auraAppliancecontrol, so an appliance item without control data throws here.
                when(endpointsList[position].sceneData!!.auraAppliancecontrol!!.function){
                    "white_tuning"->{
                        // The value is expected to be a JSON array string. This branch only reads
                        // index 3.
                        val value =  endpointsList[position].sceneData!!.auraAppliancecontrol!!.value


                        try {

                            val array = JSONArray(value)

                            // The fourth element (index 3) selects the swatch. The thresholds
                            // split 0 to 255 into five bands of 51, so for example 120 falls in
                            // the third band. A missing index or a non-numeric element is caught
                            // and keeps the old background.
                            val n = array[3]

                            val m = Integer.parseInt(n.toString())
                            Log.i("TAG", "onBindViewHolder: val $m")

                            if (m <= 51){
                                holder.view.setBackgroundColor(Color.parseColor("#FFDD76"))
                            }
                            else if (m <=102){
                                holder.view.setBackgroundColor(Color.parseColor("#FFFDE59A"))
                            }
                            else if (m <= 153){
                                holder.view.setBackgroundColor(Color.parseColor("#FFEFBE"))
                            }
                            else if (m <= 204){
                                holder.view.setBackgroundColor(Color.parseColor("#FFFFF3CE"))
                            }
                            else{
                                holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                        // Runs whether or not parsing worked, so the label is always shown.
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set White Tuning as "

                    }
                    "rgb"->{
                        val value =  endpointsList[position].sceneData!!.auraAppliancecontrol!!.value

                        try {

                            // Reads the first three array elements as red, green and blue.
                            val array = JSONArray(value)

                             val n0 = array[0]
                             val n1 = array[1]

                             val n2 = array[2]


                            val m0 = Integer.parseInt(n0.toString())
                            val m1 = Integer.parseInt(n1.toString())
                            val m2 = Integer.parseInt(n2.toString())

                            Log.i("TAG", "onBindViewHolder: val $m0 $m1 $m2")

                            // Sets the swatch from the three parsed components, for example
                            // [255,128,0]. If parsing fails, the swatch and label stay as they
                            // were.
                            holder.view.setBackgroundColor(Color.rgb(m0,m1,m2))
                            holder.value.visibility = View.VISIBLE
                            holder.value.text = "Set RGB as "
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                    "level"->{
                        val value =  endpointsList[position].sceneData!!.auraAppliancecontrol!!.value

                        // Any value other than the exact string "0" counts as On. For example, "0"
                        // shows Off, while "50" or "0.0" shows On.
                        if (value != "0") {
                            holder.status.text = "On"
                        }else{
                            holder.status.text = "Off"
                        }
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Level as "+value
                    }
                    "power"->{
                        // This branch reads value_, a different field from value, and shows it
                        // directly as the status. The value label is cleared.
                        holder.status.text = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value_
                        holder.value.text = ""
                    }
                    "brightness"->{
                        // Same On or Off rule as the level branch, comparing the string with "0".
                        val value =  endpointsList[position].sceneData!!.auraAppliancecontrol!!.value

                        if (value != "0") {
                            holder.status.text = "On"
                        }else{
                            holder.status.text = "Off"
                        }

                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Brightness as "+value
                    }
                    "temperature"->{
                        // Shown as stored, with no unit or conversion added.
                        val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                        Log.i("SceneSummaryAdapter", "onBindViewHolder: val $value")

                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set temperature to "+value
                    }
                    "fan_percent"->{
                        val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                        Log.i("SceneSummaryAdapter", "onBindViewHolder: val $value")

                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set fan percent to "+value
                    }
                    "enum"->{
                        // For a Curtain endpoint, the enum value is labelled as a curtain state.
                        // Other types get a generic enum label.
                        if(endpointsList[position].endpoints!!.type == "Curtain"){
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            holder.value.visibility = View.VISIBLE
                            holder.value.text = "Set Curtain state as "+value
                        }
                        else {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value

                            holder.value.visibility = View.VISIBLE
                            holder.value.text = "Set enum value as " + value
                        }
                    }
                    "blinds"->{
                        // Uses the same label text as the curtain branch below.
                        val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value

                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Curtain state as "+value
                    }
                    "curtain"->{
                        val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value

                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Curtain state as "+value
                    }
                }

            }


        }

    }

    /**
     * Counts endpointsList, which is the same list the bind step indexes into.
     */
    override fun getItemCount(): Int {
        return endpointsList.size
    }
}
