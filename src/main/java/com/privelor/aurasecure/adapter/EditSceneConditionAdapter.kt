/*
 * Binds a list of scene entries to rows that show an endpoint's name, floor, room and type icon,
 * plus a label and a background colour worked out from the scene action's function and value. Each
 * bind first puts the recycled row back to the defaults its view holder captured when it was
 * built, then fills only the fields that the action uses. The click listener sits in the companion
 * and is shared by every adapter instance. Row clicks therefore go to the last non-null listener
 * passed to any constructor, along with the clicked row's adapter position.
 */
package com.privelor.aurasecure.adapter

import amir.yazdanmanesh.ble_lib.R as BleR
import android.annotation.SuppressLint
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

private const val TAG = "EditSceneConditionAdapter"

class EditSceneConditionAdapter(
    private var context: Context?,
    endpointsList: ArrayList<EndpointsSceneData>,
    onItemClickInterface: OnItemClickInterface?
) : RecyclerView.Adapter<EditSceneConditionAdapter.MyViewHolder>() {

    /**
     * onBindViewHolder and getItemCount both read this per-instance list, not the companion copy.
     */
    private var endpointsList: ArrayList<EndpointsSceneData> = endpointsList
    companion object {
        /**
         * MyViewHolder is a nested class, not an inner one, so it can reach this listener only
         * through the companion.
         */
        private var onClickInterface: OnItemClickInterface? = null
        private var endpoints: ArrayList<EndpointsSceneData>? = null
    }

    init {
        // A null argument keeps whatever listener an earlier adapter instance stored.
        if (onItemClickInterface != null) {
            Companion.onClickInterface = onItemClickInterface
        }
        Companion.endpoints = endpointsList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.edit_scene_condition_layout, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        Log.i(TAG, "onBindViewHolder: TYPE ACTION = CONDITION")
        Log.i(TAG, "onBindViewHolder: ")
        // Holders are recycled, so this reset must come first. Without it, a row that earlier
        // showed "Set RGB as " on a coloured background would keep both when rebound to a "power"
        // entry.
        resetRow(holder)

        // A row with null endpoints sets no view fields, so it shows the layout's defaults.
        if (endpointsList[position].endpoints != null) {
            Log.i(TAG, "onBindViewHolder: list name  " + endpointsList[position])
            Log.i(TAG, "onBindViewHolder: name  " + endpointsList[position].endpoints!!.name)
            holder.name.text = endpointsList[position].endpoints!!.name
            holder.floor.text = endpointsList[position].endpoints!!.floor
            holder.room.text = " > " + endpointsList[position].endpoints!!.roomname

            // Other types keep the layout's default image.
            when (endpointsList[position].endpoints!!.type) {
                "Curtain" -> holder.imageView.setImageResource(R.drawable.curtain_svg_new)
                "AC" -> holder.imageView.setImageResource(R.drawable.ac_svg_new)
                "TV" -> holder.imageView.setImageResource(R.drawable.tv)
                "Fan" -> holder.imageView.setImageResource(R.drawable.fan_svg_new)
                "CCTV"-> holder.imageView.setImageResource(BleR.drawable.cctv_svg)
                "Light" -> holder.imageView.setImageResource(R.drawable.lamp_svg_new)
            }

            // When endpoints is present, sceneData and its auraAction are force-unwrapped, so
            // either one being null throws. A function not listed here leaves the label and
            // background at the defaults that resetRow restored.
            when (endpointsList[position].sceneData!!.auraAction!!.function) {
                "rgb" -> {
                    val value: String = endpointsList[position].sceneData!!.auraAction!!.value
                    try {
                        // The value must be a JSON array such as "[255,128,0]", giving
                        // Color.rgb(255, 128, 0). Fewer than three elements or a non-integer
                        // element is caught, and the label stays hidden.
                        val parsedValue = JSONArray(value)
                        val r = parsedValue.get(0).toString().toInt()
                        val g = parsedValue.get(1).toString().toInt()
                        val b = parsedValue.get(2).toString().toInt()
                        Log.i("TAG", "onBindViewHolder: val $r $g $b")
                        holder.view.setBackgroundColor(Color.rgb(r, g, b))
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set RGB as "
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                "white_tuning" -> {
                    // The fourth array element (index 3) picks one of five background bands. For
                    // example, 51 gives #FFDD76, 100 gives #FFFDE59A, and 250 gives white. If
                    // parsing fails, no colour is set, but the label below is still shown because
                    // it sits outside the try.
                    var w = 0
                    val value: String = endpointsList[position].sceneData!!.auraAction!!.value
                    try {
                        val parsedValue = JSONArray(value)
                        w = parsedValue.get(3).toString().toInt()
                        Log.i("TAG", "onBindViewHolder: val $w")
                        if (w <= 51) {
                            holder.view.setBackgroundColor(Color.parseColor("#FFDD76"))
                        } else if (w <= 102) {
                            holder.view.setBackgroundColor(Color.parseColor("#FFFDE59A"))
                        } else if (w <= 153) {
                            holder.view.setBackgroundColor(Color.parseColor("#FFEFBE"))
                        } else if (w <= 204) {
                            holder.view.setBackgroundColor(Color.parseColor("#FFFFF3CE"))
                        } else {
                            holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    holder.value.visibility = View.VISIBLE
                    holder.value.text = "Set White Tuning as "
                }
                "level" -> {
                    val value: String = endpointsList[position].sceneData!!.auraAction!!.value
                    // Only the exact string "0" counts as Off. Any other text, such as "00", shows
                    // On.
                    if (value != "0") {
                        holder.status.text = "On"
                    } else {
                        holder.status.text = "Off"
                    }
                    holder.value.visibility = View.VISIBLE
                    holder.value.text = "Set Level as $value"
                }
                "brightness" -> {
                    val value: String = endpointsList[position].sceneData!!.auraAction!!.value
                    if (value != "0") {
                        holder.status.text = "On"
                    } else {
                        holder.status.text = "Off"
                    }
                    holder.value.visibility = View.VISIBLE
                    holder.value.text = "Set Brightness as $value"
                }
                "power" -> holder.status.text = endpointsList[position].sceneData!!.auraAction!!.value_
                "curtain" -> {
                    val value: String = endpointsList[position].sceneData!!.auraAction!!.value
                    holder.value.visibility = View.VISIBLE
                    holder.value.text = "Set Curtain state as $value"
                }
                "enum" -> {
                    // For Curtain endpoints the enum case uses the same text as the "curtain"
                    // function, and every other type gets a generic enum label.
                    if (endpointsList[position].endpoints!!.type == "Curtain") {
                        val value: String = endpointsList[position].sceneData!!.auraAction!!.value
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set Curtain state as $value"
                    } else {
                        val value: String = endpointsList[position].sceneData!!.auraAction!!.value
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set enum value as $value"
                    }
                }
            }
        }

    }

    /**
     * This count comes from the instance list, so it matches the positions that onBindViewHolder
     * indexes.
     */
    override fun getItemCount(): Int {
        return endpointsList.size
    }

    private fun resetRow(holder: MyViewHolder) {
        holder.imageView.setImageDrawable(holder.defaultImage)
        // newDrawable builds a fresh drawable from the saved constant state, so rows never share
        // one mutable background. If no state was saved, the background is cleared to null.
        holder.view.background = holder.defaultBackground?.newDrawable()
        holder.value.visibility = holder.defaultValueVisibility
        listOf(holder.name, holder.floor, holder.room, holder.status, holder.value)
            .forEachIndexed { i, t -> t.text = holder.defaultTexts[i] }
    }

    /**
     * The holder stores each view's starting state right after inflation, before any bind changes
     * it, and resetRow later restores those values.
     */
    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var name: TextView = itemView.findViewById(R.id.name)
        var floor: TextView = itemView.findViewById(R.id.floorName)
        var room: TextView = itemView.findViewById(R.id.roomName)
        var status: TextView = itemView.findViewById(R.id.status)
        var value: TextView = itemView.findViewById(R.id.value)
        val view: TextView = itemView.findViewById(R.id.color_view)
        val defaultImage = imageView.drawable
        /**
         * This is null when the layout gives color_view no background or the background has no
         * constant state. In that case resetRow leaves the row with no background.
         */
        val defaultBackground = view.background?.constantState
        val defaultValueVisibility = value.visibility
        val defaultTexts = listOf(name, floor, room, status, value).map { it.text }

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * bindingAdapterPosition can be RecyclerView.NO_POSITION when the holder is not bound at
         * the moment of the click, and that value is passed on unchanged.
         */
        override fun onClick(v: View?) {
            if (onClickInterface != null) {
                onClickInterface!!.clickInterface(bindingAdapterPosition)
            }
        }
    }
}
