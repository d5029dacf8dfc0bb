/*
 * Binds a list of scene actions to rows, each showing either a delay step (hours, minutes and
 * seconds with a timer icon) or an appliance-control step (endpoint name, floor, room, a type icon
 * and a status or value line chosen by the control function). onBindViewHolder branches first on
 * the action type and then on the control function, and for white tuning and RGB it parses a JSON
 * array into a background colour. Click handling goes through a companion-object listener that the
 * constructor stores, so every adapter instance and every holder shares one listener, and the most
 * recently built adapter's listener wins.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.EndpointsSceneData

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException

private const val TAG = "SenseActionListAdapter"

/**
 * endpointsList is the list both binding and getItemCount read; the constructor keeps a reference
 * to it rather than copying it.
 */
class SenseActionListAdapter(
    private var context: Context?, private var endpointsList: ArrayList<EndpointsSceneData>,
    clickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<SenseActionListAdapter.MyViewHolder>() {

    /**
     * Companion fields are shared by all instances and reassigned in each constructor call;
     * MyViewHolder is a nested, not inner, class, so this is how it reaches the listener.
     */
    companion object {
        private var context1: Context? = null
        private lateinit var onClickInterface: OnItemClickInterface
        private var endpoints: ArrayList<EndpointsSceneData>? = null
    }

    init {
        // A null context makes the !! throw a NullPointerException while the adapter is being
        // constructed.
        context1 = context!!
        // A null listener keeps whatever listener an earlier adapter stored; if none was ever
        // stored, a click reads an uninitialized lateinit property and Kotlin throws.
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        endpoints = endpointsList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.sense_action_list_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder: " + endpointsList[position].actionType)
        // Only the exact strings "aura.delay" and "aura.appliance.control" are handled; any other
        // action type leaves the recycled holder as it was.
        if (endpointsList[position].actionType.equals("aura.delay")) {
            // sceneData and auraDelay must be non-null or the !! throws; for example hours 1, mins
            // 30, secs 0 yields "Set delay time 1 hrs 30 mins 0 secs".
            holder.delayStatus.text =
                "Set delay time " + endpointsList[position].sceneData!!.auraDelay!!.hours+" hrs " +
                endpointsList[position].sceneData!!.auraDelay!!.mins + " mins " +
                endpointsList[position].sceneData!!.auraDelay!!.secs+ " secs"
            holder.imageView.setImageResource(R.drawable.timer)
            // Holders are reused across rows, so appliance text, the value line and the swatch
            // colour are cleared here for delay rows.
            holder.name.text = ""
            holder.floor.text = ""
            holder.room.text = ""
            holder.value.visibility = View.GONE
            holder.view.setBackgroundColor(Color.TRANSPARENT)
        } else if (endpointsList[position].actionType.equals("aura.appliance.control")) {
            Log.i(TAG, "onBindViewHolder: ")
            // With null endpoints nothing else is bound for the appliance row.
            if (endpointsList[position].endpoints != null) {
                Log.i(
                    TAG,
                    "onBindViewHolder: list  " + endpointsList[position].toString()
                )
                holder.name.text = endpointsList[position].endpoints!!.name
                holder.floor.text = endpointsList[position].endpoints!!.floor
                holder.room.text = " > " + endpointsList[position].endpoints!!.roomname
                // Type matching is case-sensitive, and an unlisted type keeps the icon the
                // recycled holder last had.
                when (endpointsList[position].endpoints!!.type) {
                    "Curtain" -> holder.imageView.setImageResource(R.drawable.curtain_svg)
                    "AC" -> holder.imageView.setImageResource(R.drawable.ac)
                    "TV" -> holder.imageView.setImageResource(R.drawable.tv)
                    "Fan" -> holder.imageView.setImageResource(R.drawable.fan_)
                    "CCTV" -> holder.imageView.setImageResource(R.drawable.cctv)
                    "Light" -> holder.imageView.setImageResource(R.drawable.light_svg)
                }
                Log.i("SenseActionListAdapter", "onBindViewHolder: value -- "+endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value)
                Log.i("SenseActionListAdapter", "onBindViewHolder: function is "+endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.function)
                // From here on sceneData and auraAppliancecontrol must be non-null; an unlisted
                // function binds no status or value.
                when (endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.function) {
                    "level" -> {
                        var value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                        // Only the exact string "0" counts as Off; for example "75" shows On and
                        // "Set Level as 75".
                        if (!value.equals("0")) {
                            holder.status.text = "On"
                        }else{
                            holder.status.text = "Off"
                        }
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Level as "+value
                    }

                    "power" -> {
                        // Power rows show the value_ field directly as the status, not the value
                        // field the other branches use.
                        holder.status.text = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value_
                        holder.value.visibility = View.GONE
                        holder.view.setBackgroundColor(Color.TRANSPARENT)
                    }

                    "white_tuning" -> {
                        val value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                        // JSONException and NumberFormatException are caught and logged.
                        try {
                            // For example "[0,0,0,120]" gives n = 120, which falls in the n <= 153
                            // branch; an array with fewer than four entries throws JSONException.
                            val jsonArray = JSONArray(value)
                            // the fourth entry is the white level; lower values get a warmer swatch
                            val n =
                                Integer.parseInt(jsonArray[3].toString())
                            Log.i("TAG", "onBindViewHolder: val " +n)
                            if (n <= 51) {
                                holder.view
                                    .setBackgroundColor(Color.parseColor("#FFDD76"))
                            } else if (n <= 102) {
                                holder.view
                                    .setBackgroundColor(Color.parseColor("#FFFDE59A"))
                            } else if (n <= 153) {
                                holder.view
                                    .setBackgroundColor(Color.parseColor("#FFEFBE"))
                            } else if (n <= 204) {
                                holder.view
                                    .setBackgroundColor(Color.parseColor("#FFFFF3CE"))
                            } else {
                                holder.view
                                    .setBackgroundColor(Color.parseColor("#FFFFFF"))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        // These lines run after the try, so the value line is shown even when
                        // parsing failed and the swatch kept its old colour.
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set White Tuning as "
                    }

                    "brightness" -> {
                        val value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                        if (!value.equals("0")) {
                            holder.status.text = "On"
                        }else{
                            holder.status.text = "Off"
                        }
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Brightness as "+value
                    }

                    "rgb" -> {
                        val value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                        try {
                            // For example "[255,0,0]" passes 255, 0 and 0 to Color.rgb; entries
                            // after the third are ignored.
                            val jsonArray = JSONArray(value)
                            val red =
                                Integer.parseInt(jsonArray[0].toString())
                            val green =
                                Integer.parseInt(jsonArray[1].toString())
                            val blue =
                                Integer.parseInt(jsonArray[2].toString())
                            Log.i("TAG", "onBindViewHolder: val " +red + " "+ green + " " +
                                    blue)
                            holder.view
                                .setBackgroundColor(Color.rgb(red, green, blue))
                            // Being inside the try, a parse failure skips this and leaves the
                            // value line as the recycled holder had it.
                            holder.value.visibility = View.VISIBLE
                            holder.value.text = "Set RGB as "
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }

                    "curtain" -> {
                        val value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Curtain state as "+value
                    }

                    "blinds" -> {
                        // Blinds use the same "Set Curtain state as" wording as curtains.
                        val value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Curtain state as "+value
                    }

                    "enum" -> {
                        // The endpoint type, not the function, decides the wording here: Curtain
                        // endpoints get curtain text, all others get the generic enum text.
                        if (endpointsList[position].endpoints!!.type.equals("Curtain")) {
                            val value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                            holder.value.visibility = View.VISIBLE
                            holder.value.text = "Set Curtain state as "+value
                        }else{
                            val value = endpointsList.get(position).sceneData!!.auraAppliancecontrol!!.value
                            holder.value.visibility = View.VISIBLE
                            holder.value.text = "Set enum value as "+value
                        }
                    }
                }
            }
        }
    }

    /**
     * The count comes from the constructor's list, so changes to that list need a notify call
     * before the RecyclerView shows them.
     */
    override fun getItemCount(): Int {
        return endpointsList.size
    }


    /**
     * Child views are looked up once when the holder is created and reused on every rebind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var name: TextView = itemView.findViewById(R.id.name)
        var floor: TextView = itemView.findViewById(R.id.floorName)
        var room: TextView = itemView.findViewById(R.id.roomName)
        var status: TextView = itemView.findViewById(R.id.status)
        var value: TextView = itemView.findViewById(R.id.value)
        val delayStatus: TextView = itemView.findViewById(R.id.delay_sts)
        /**
         * This TextView acts as the colour swatch whose background the white-tuning, RGB and power
         * branches set.
         */
        val view: TextView = itemView.findViewById(R.id.color_view)

        init {
            // The whole row is clickable, not just a single child view.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // bindingAdapterPosition can be RecyclerView.NO_POSITION while the item is being
            // removed, and it is passed on unchanged to the shared listener.
            onClickInterface.clickInterface(bindingAdapterPosition)
        }
    }
}
