/*
 * Renders a scene's actions as rows, each one either a timed delay or an appliance command. From a
 * row the user can remove it, retime a delay through a popup of number pickers, or pass an
 * appliance row to a listener for editing. The constructor copies its context, listeners and list
 * into companion fields, because the nested view holder has no adapter reference and reads them
 * from there. Those fields are shared by all instances, so every holder uses the values of the
 * most recently built adapter. A delay edit builds a new delay action and hands it, with the row
 * position, to the delay listener.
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
import com.privelor.aurasecure.interfaces.OnChangeActionInterface
import com.privelor.aurasecure.interfaces.OnChangeDelayTimeInterface
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.Aura_Delay
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.models.ScenesData

import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException

private const val TAG = "EditSceneActionAdapter"

class EditSceneActionAdapter(
    private var context: Context?,
    private var endpointsList: ArrayList<EndpointsSceneData>,
    clickListener: OnItemClickInterface?,
    delayClickListener: OnChangeDelayTimeInterface?,
    actionClickListener: OnChangeActionInterface?
) : RecyclerView.Adapter<EditSceneActionAdapter.MyViewHolder>(){

    init {
        // The context must be non-null here. It is kept so the holder can inflate the delay popup.
        context1 = context!!
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        if (delayClickListener != null) {
            onDelayClickInterface = delayClickListener
        }
        if (actionClickListener != null) {
            onActionClickInterface = actionClickListener
        }
        // Stores the same list object, not a copy, so holder clicks see whatever the list holds at
        // the moment of the tap.
        endpoints = this.endpointsList;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int): MyViewHolder
    {
        // Every action type uses this one layout; the type only decides which of its views get
        // filled.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.scene_summary_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {
            Log.i("EditSceneActionAdapter", "onBindViewHolder: "+ endpointsList[position].actionType)
            // All text, the value line and the colour swatch are cleared first because holders are
            // reused. A row that last showed a brightness line or an RGB swatch must not carry
            // them into a delay row. The icon is not cleared.
            holder.delayStatus.text = ""
            holder.name.text = ""
            holder.floor.text = ""
            holder.room.text = ""
            holder.status.text = ""
            holder.value.text = ""
            holder.value.visibility = View.GONE
            holder.view.setBackgroundColor(Color.TRANSPARENT)
            if (endpointsList[position].actionType == "aura.delay") {
                // Splits the stored seconds into hours, minutes and seconds. For "3725": hr =
                // 3725/3600 = 1, min = (3725 % 3600)/60 = 2, sec = 125 % 60 = 5, shown as "1 hrs 2
                // mins 5 secs". Hours are not capped at a day, so 90000 shows as 25 hrs. The
                // results land in the shared companion fields that the popup also writes.
                hr = endpointsList[position].sceneData!!.auraDelay!!.value.toInt() / 3600
                min = ((endpointsList[position].sceneData!!.auraDelay!!.value.toInt() % 86400) % 3600) / 60
                sec = ((endpointsList[position].sceneData!!.auraDelay!!.value.toInt() % 86400) % 3600) % 60

                holder.delayStatus.setText("Set Delay time : " + hr + " hrs " + min + " mins " + sec + " secs")
                holder.imageView.setImageResource(R.drawable.timer_svg)
            } else if (endpointsList[position].actionType == "aura.appliance.control") {
                Log.i("EditSceneActionAdapter", "onBindViewHolder: ")
                // An appliance action with no endpoint keeps the blank row left by the reset
                // above.
                if(endpointsList.get(position).endpoints != null)
                {
                    Log.i("EditSceneActionAdapter", "onBindViewHolder: list  " + endpointsList.get(position))
                    holder.name.setText(endpointsList[position].endpoints!!.name)
                    holder.floor.setText(endpointsList[position].endpoints!!.floor)
                    holder.room.setText(" > " + endpointsList[position].endpoints!!.roomname)
                    // A type that is not listed here, such as "VDB", sets no image, so the row
                    // keeps the icon its holder showed last.
                    when (endpointsList[position].endpoints!!.type) {
                        "Light" -> holder.imageView.setImageResource(R.drawable.lamp_svg_new);
                        "Curtain" -> holder.imageView.setImageResource(R.drawable.curtain_svg_new);
                        "AC" -> holder.imageView.setImageResource(R.drawable.ac);
                        "TV" -> holder.imageView.setImageResource(R.drawable.tv);
                        "Fan" -> holder.imageView.setImageResource(R.drawable.fan_svg_new);
                        "CCTV" -> holder.imageView.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.cctv_svg);
                    }

                    Log.i("EditSceneActionAdapter", "onBindViewHolder: value -- " + endpointsList[position].sceneData!!.auraAppliancecontrol!!.value)
                    Log.i("EditSceneActionAdapter", "onBindViewHolder: function is " + endpointsList[position].sceneData!!.auraAppliancecontrol!!.function)
                    // Chooses the captions by the command's function name, and a name that is not
                    // listed leaves the status and value blank. "power" copies value_, not value,
                    // into the status line.
                    when(endpointsList[position].sceneData!!.auraAppliancecontrol!!.function)
                    {
                        "power" -> holder.status.setText(endpointsList[position].sceneData!!.auraAppliancecontrol!!.value_)
                        "brightness"->
                        {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            // Any value other than the exact string "0" counts as on. "75" shows
                            // On with "Set Brightness as 75", and "00" would also show On.
                            if(value != "0")
                                holder.status.setText("On");
                            else
                                holder.status.setText("Off");

                            holder.value.visibility = View.VISIBLE
                            holder.value.setText("Set Brightness as "+value);

                        }
                        "temperature"-> {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            Log.i("EditSceneActionAdapter", "onBindViewHolder: val " + value)
                            holder.value.visibility = View.VISIBLE
                            holder.value.setText("Set temperature to " + value);

                        }
                        "enum"->
                        {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            // Curtain devices get their own wording. Every other enum device gets
                            // the generic line.
                            if(endpointsList[position].endpoints!!.type == "Curtain")
                            {
                                holder.value.visibility = View.VISIBLE
                                holder.value.setText("Set Curtain state as "+value);
                            }
                            else {
                                holder.value.visibility = View.VISIBLE
                                holder.value.setText("Set enum value as "+value);
                            }
                        }
                        "level"->
                        {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            // The if/else governs only the status text. The two lines after it run
                            // for every value.
                            if(value != "0")
                                holder.status.setText("On");
                            else
                                holder.status.setText("Off");
                                holder.value.visibility = View.VISIBLE
                                holder.value.setText("Set Level as "+value);

                        }
                        "fan_percent"->
                        {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            Log.i("EditSceneActionAdapter", "onBindViewHolder: val " + value)
                            holder.value.visibility = View.VISIBLE
                            holder.value.setText("Set fan percent to " + value);
                        }
                        "white_tuning"->
                        {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            try {
                                // If the JSON cannot be parsed or an entry is not an integer, the
                                // error is only printed, the swatch stays transparent from the
                                // reset, and the caption below is still shown.
                                val jsonArray = JSONArray(value)
                                // The fourth element holds the white level; tint the swatch by range
                                val whiteLevel = jsonArray[3].toString().toInt();
                                Log.i("TAG", "onBindViewHolder: val "+ whiteLevel )
                                // The thresholds step by 51. A level of 120 is above 102 and at
                                // most 153, so it takes the third colour, and anything above 204
                                // takes the last one.
                                if(whiteLevel<=51)
                                    holder.view.setBackgroundColor(Color.parseColor("#FFDD76"));
                                else if(whiteLevel<=102)
                                    holder.view.setBackgroundColor(Color.parseColor("#FFFDE59A"));
                                else if(whiteLevel<=153)
                                    holder.view.setBackgroundColor(Color.parseColor("#FFEFBE"));
                                else if(whiteLevel<=204)
                                    holder.view.setBackgroundColor(Color.parseColor("#FFFFF3CE"));
                                else
                                    holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            } catch (e: JSONException) { e.printStackTrace() } catch (e: NumberFormatException) { e.printStackTrace() }
                            holder.value.visibility = View.VISIBLE
                            holder.value.setText("Set White Tuning as ");

                        }
                        "rgb"-> {
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            try {
                                // The first three entries are passed to Color.rgb as red, green
                                // and blue, so [255, 128, 0] tints the swatch with that colour.
                                // The caption is set inside the try, so after a parse failure the
                                // value line stays hidden.
                                val jsonArray = JSONArray(value)
                                val red = jsonArray[0].toString().toInt();
                                val green = jsonArray[1].toString().toInt();
                                val blue = jsonArray[2].toString().toInt();

                                Log.i("TAG", "onBindViewHolder: val "+ red + " " + green+ " " + blue )
                                holder.view.setBackgroundColor(Color.rgb(red,green,blue));
                                holder.value.visibility = View.VISIBLE
                                holder.value.setText("Set RGB as ");

                            } catch (e: JSONException) { e.printStackTrace() } catch (e: NumberFormatException) { e.printStackTrace() }

                        }
                        "curtain" ->
                        {
                            // Gives the same caption as a Curtain enum action, for actions whose
                            // function is named curtain.
                            val value = endpointsList[position].sceneData!!.auraAppliancecontrol!!.value
                            holder.value.visibility = View.VISIBLE
                            holder.value.setText("Set Curtain state as "+value);

                        }

                    }
                }
            }

    }


    override fun getItemCount(): Int {
        // One row per action in this instance's own list. The click handling, however, indexes the
        // companion copy.
        return endpointsList.size;
    }

    /**
     * Shared by every instance and every holder. Because the holder class is nested, these fields
     * are how it reaches the listeners, the context and the list.
     */
    companion object{
        /**
         * Replaced each time a delay popup opens. The OK handler reads the pickers through it.
         */
        private lateinit var binding6: DelayActionTimeLayoutBinding

        /**
         * Scratch values, written both when a delay row is bound and when the popup's OK is
         * pressed.
         */
        private var hr: Int? = 0
        private var min: Int? = 0
        private var sec: Int? = 1
        private var time: Long? = null
        private lateinit var context1: Context
        private lateinit var onClickInterface: OnItemClickInterface
        private lateinit var onDelayClickInterface: OnChangeDelayTimeInterface
        private lateinit var onActionClickInterface: OnChangeActionInterface
        /**
         * Only one popup reference is kept. Opening another popup replaces it, and dismissal acts
         * on the latest one.
         */
        private var popUpReject: PopupWindow? = null

        private lateinit var data: EndpointsSceneData
        private lateinit var endpoints: ArrayList<EndpointsSceneData>
    }

    /**
     * Looks up all the row views once. Which of them show content depends on the action type
     * handled in onBindViewHolder.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener
    {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var name: TextView = itemView.findViewById(R.id.name)
        var floor: TextView = itemView.findViewById(R.id.floorName)
        var room: TextView = itemView.findViewById(R.id.roomName)
        var status: TextView = itemView.findViewById(R.id.status)

        var value: TextView = itemView.findViewById(R.id.value)
        val delayStatus: TextView = itemView.findViewById(R.id.time)
        val view: TextView = itemView.findViewById(R.id.color_view)
        val change: TextView = itemView.findViewById(R.id.chaneTime)
        val remove: ImageView = itemView.findViewById(R.id.remove)

        init {
            remove.setOnClickListener {
                // A holder that is being removed, or is not yet laid out, reports NO_POSITION, so
                // a tap at that moment does nothing.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onClickInterface.clickInterface(bindingAdapterPosition)
            }

            itemView.setOnClickListener{
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Reads the companion list, which is the one stored by the latest adapter, at this
                // holder's position. Actions of any other type ignore the tap.
                if (endpoints[bindingAdapterPosition].actionType.equals("aura.delay"))
                    openTimeDialog()
                else if (endpoints[bindingAdapterPosition].actionType.equals("aura.appliance.control"))
                    onActionClickInterface.clickActionInterface(bindingAdapterPosition);
            }


        }


        override fun onClick(v: View?) {

        }

        // Opens a non-focusable popup with hour, minute and second pickers. A touch outside it or
        // the OK button closes it.
        private fun openTimeDialog() {
            val cellInflater =
                context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
             // The temporary ConstraintLayout only supplies layout parameters during inflation.
             // With attachToRoot false, the view is not added to it.
             binding6 = DelayActionTimeLayoutBinding.inflate(cellInflater, ConstraintLayout(context1), false);
            popUpReject =
                PopupWindow(binding6.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popUpReject!!.contentView = binding6.root

            popUpReject!!.isOutsideTouchable = true
            // Outside touches arrive as ACTION_OUTSIDE because isOutsideTouchable is set.
            // Returning true consumes them after the popup is dismissed.
            popUpReject?.setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    mDismiss_popup();
                    true
                } else false
            }
            popUpReject!!.showAtLocation(delayStatus, Gravity.CENTER, 0, 0 )
            popUpReject!!.showAsDropDown(delayStatus)

            // Hours run 0–24 and minutes and seconds 0–59, so the longest delay that can be picked
            // is 24 h 59 m 59 s, which is 89999 seconds.
            binding6.nphr.minValue = 0
            binding6.nphr.maxValue =24
            binding6.npmin.minValue = 0
            binding6.npmin.maxValue =59
            binding6.npsec.minValue = 0
            binding6.npsec.maxValue =59

            binding6.ok.setOnClickListener {
                    Log.i("EditSceneActionAdapter", "openTimeDialog: time  hr value " + binding6.nphr.value)
                    Log.i("EditSceneActionAdapter", "openTimeDialog: time min  value " + binding6.npmin.value)
                    Log.i("EditSceneActionAdapter", "openTimeDialog: time sec value " + binding6.npsec.value)
                    hr =  binding6.nphr.value
                    min = binding6.npmin.value
                    sec = binding6.npsec.value


                    // Example: 1 h, 2 m and 5 s give 3600 + 120 + 5 = 3725, which onBindViewHolder
                    // splits back into the same three parts.
                    time = TimeUnit.HOURS.toSeconds(hr!!.toLong()) + TimeUnit.MINUTES.toSeconds(min!!.toLong()) + (sec)!!

                    Log.i("EditSceneActionAdapter", "openTimeDialog: time in sec " + time)

                    // Builds a new delay action with no endpoint. The delay holds the unit
                    // "seconds", then the total and the hour, minute and second parts, all as
                    // strings.
                    data = EndpointsSceneData(
                        "aura.delay",
                        null,
                        ScenesData(
                            "aura.delay",
                            null,
                            null ,null,
                            Aura_Delay("seconds", time.toString(), hr.toString(), min.toString(), sec.toString())
                        )
                    )
                    // This code leaves the adapter's list unchanged. The listener receives the row
                    // position and the new action.
                    onDelayClickInterface.clickInterface(bindingAdapterPosition, data)
                    mDismiss_popup();
                    Log.i("EditSceneActionAdapter", "openTimeDialog: ")
                }

        }


        // Does nothing when there is no popup or it is already closed, so both an outside touch
        // and OK can call it.
        fun mDismiss_popup() {
            if (popUpReject != null && popUpReject!!.isShowing) {
                popUpReject?.dismiss()
            }
        }

    }
}
