/*
 * Shows a RecyclerView list of scene conditions, one row per EndpointsSceneData, and reports row
 * taps to an OnItemClickInterface by adapter position. The constructor writes its listener into
 * companion state shared by every instance, then copies the current shared value into
 * itemClickListener. onCreateViewHolder attaches that copy to each new row. onBindViewHolder first
 * clears a recycled row. For "aura.action" items with endpoints, it then fills in name, floor and
 * room, picks an icon from the endpoint type, and builds the status, value text and colour swatch
 * from the action's function and value.
 */
package com.privelor.aurasecure.adapter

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

private const val TAG = "SenseConditionListAdapt"

/**
 * The adapter holds the caller's list itself, so the rows shown and getItemCount follow whatever
 * that list contains.
 */
class SenseConditionListAdapter(
    private val context: Context?,
    private val endpointsList: ArrayList<EndpointsSceneData>,
    clickListener: OnItemClickInterface?
) : RecyclerView.Adapter<SenseConditionListAdapter.MyViewHolder>() {
    init {
        // A null listener leaves the shared onClickInterface as an earlier instance set it, so
        // this adapter inherits that older listener.
        if (clickListener != null) {
            onClickInterface = clickListener
        }
        endpoints = endpointsList
    }
    /**
     * Kotlin runs initializers and init blocks in textual order, so this runs after the init block
     * above and sees the listener it just stored; moving it above init would capture the previous
     * shared value instead.
     */
    private val itemClickListener: OnItemClickInterface? = onClickInterface
    companion object {
        // Shared by all view holders; replaced only when a new listener is supplied
        private var onClickInterface: OnItemClickInterface? = null
        private var endpoints: ArrayList<EndpointsSceneData>? =  null
    }

    /**
     * Rows created by an adapter report clicks to the listener that adapter took when it was built.
     * An adapter built without a listener uses the shared onClickInterface of that moment.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var name: TextView = itemView.findViewById(R.id.name)
        var floor: TextView = itemView.findViewById(R.id.floorName)
        var room: TextView = itemView.findViewById(R.id.roomName)
        var status: TextView = itemView.findViewById(R.id.status)
        var value: TextView = itemView.findViewById(R.id.value)
        val view: TextView = itemView.findViewById<TextView>(R.id.color_view)
        init {
            // The holder registers itself first, but onCreateViewHolder replaces this listener on
            // the same itemView.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // This reads the companion listener at click time, not at creation time, so it follows
            // whichever adapter last set one.
            onClickInterface?.clickInterface(bindingAdapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.sense_condition_list_layout, parent, false)
        val holder = MyViewHolder(view)
        val listener = itemClickListener
        // This overrides the holder's own listener, so taps go to the listener this adapter
        // captured. The position is read at tap time and passed on as is, even when it is
        // RecyclerView.NO_POSITION.
        view.setOnClickListener { listener?.clickInterface(holder.bindingAdapterPosition) }
        return holder
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Only items whose actionType is exactly "aura.action" and whose endpoints is non-null get
        // any text or icon set. Any other item is shown with the holder's views cleared.
        holder.name.text = ""
        holder.floor.text = ""
        holder.room.text = ""
        holder.status.text = ""
        holder.value.text = ""
        // Holders are reused, so clearing the icon and swatch stops a row with a non-action item
        // or an unknown type from showing the previous row's image or colour.
        holder.imageView.setImageDrawable(null)
        holder.view.setBackgroundColor(Color.TRANSPARENT)
        // A null actionType fails this equality check without throwing.
        if (endpointsList[position].actionType == "aura.action") {
            Log.i(TAG, "onBindViewHolder: TYPE ACTION = CONDITION")
            Log.i(TAG, "onBindViewHolder: ")
            if (endpointsList[position].endpoints != null) {
                Log.i(TAG, "onBindViewHolder: list  ${endpointsList[position]}")
                holder.name.text = endpointsList[position].endpoints!!.name
                holder.floor.text = endpointsList[position].endpoints!!.floor
                // The room gets a " > " prefix so it reads after the floor; for example, floor
                // "First" and room "Hall" display as "First" and " > Hall".
                holder.room.text = " > ${endpointsList[position].endpoints!!.roomname}"
                // A type matching none of these labels keeps the icon cleared.
                when (endpointsList[position].endpoints!!.type) {
                    "Curtain" -> holder.imageView.setImageResource(R.drawable.curtain_svg)
                    "AC" -> holder.imageView.setImageResource(R.drawable.ac)
                    "TV" -> holder.imageView.setImageResource(R.drawable.tv)
                    "Fan" -> holder.imageView.setImageResource(R.drawable.fan_)
                    "CCTV" -> holder.imageView.setImageResource(R.drawable.cctv)
                    "Light" -> {
                        holder.imageView.setImageResource(R.drawable.light_svg)
                    }
                }
                // For an action item with endpoints, sceneData and auraAction must be non-null;
                // otherwise these !! calls throw, and nothing here catches that.
                when (endpointsList[position].sceneData!!.auraAction!!.function) {

                    "enum" -> {
                        // Only the wording changes between the branches; for example, value "open"
                        // reads "Set Curtain state as open" for a Curtain endpoint and "Set enum
                        // value as open" for any other type.
                        if (endpointsList[position].endpoints!!.type == "Curtain") {
                            holder.value.visibility = View.VISIBLE
                            holder.value.text =
                                "Set Curtain state as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                        } else {
                            holder.value.visibility = View.VISIBLE
                            holder.value.text =
                                "Set enum value as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                        }
                    }
                    "power" -> {
                        // The power case shows value_ as the status and leaves the value line
                        // empty, unlike the other functions, which read value.
                        holder.status.text = endpointsList[position].sceneData!!.auraAction!!.value_
                    }

                    "level" -> when (endpointsList[position].sceneData!!.auraAction!!.value) {
                        "0" -> {
                            holder.status.text = "Off"
                            holder.value.visibility = View.VISIBLE
                            holder.value.text =
                                "Set Level as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                        }
                        else -> {
                            holder.status.text = "On"
                            holder.value.visibility = View.VISIBLE
                            holder.value.text =
                                "Set Level as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                        }
                    }

                    "rgb" -> {
                        try {
                            val jsonArray =
                                JSONArray(endpointsList[position].sceneData!!.auraAction!!.value)
                            // A missing index or a non-numeric entry is caught, so the colour and
                            // label stay unchanged.
                            val red = jsonArray[0].toString().toInt()
                            val blue = jsonArray[1].toString().toInt()
                            val green = jsonArray[2].toString().toInt()
                            Log.i("TAG", "onBindViewHolder: val $red $blue $green")
                            // Color.rgb takes red, green, blue in that order, so element 1 sets
                            // the green channel and element 2 the blue one, whatever the local
                            // names say. For example, "[255,0,128]" gives a swatch of red 255,
                            // green 0, blue 128.
                            holder.view.setBackgroundColor(Color.rgb(red, blue, green))
                            holder.value.visibility = View.VISIBLE
                            holder.value.text = "Set RGB as "
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                    "white_tuning" -> {
                        try {
                            // The fourth element picks the warm-to-white preview tint
                            val jsonArray = JSONArray(endpointsList[position].sceneData!!.auraAction!!.value)
                            // If the array has fewer than four entries, get throws JSONException;
                            // that is caught, and the swatch stays transparent.
                            val aInt = jsonArray[3].toString().toInt()
                            Log.i("TAG", "onBindViewHolder: val $aInt")
                            // The value falls into bands 51 wide: 120 lands in the third band, and
                            // anything above 204 gives pure white. Negative values fall into the
                            // first band.
                            if (aInt <= 51) {
                                holder.view.setBackgroundColor(Color.parseColor("#FFDD76"))
                            } else if (aInt <= 102) {
                                // Color.parseColor reads eight-digit forms as alpha first, so this
                                // and the value at the fourth band carry an explicit alpha of FF.
                                holder.view.setBackgroundColor(Color.parseColor("#FFFDE59A"))
                            } else if (aInt <= 153) {
                                holder.view.setBackgroundColor(Color.parseColor("#FFEFBE"))
                            } else if (aInt <= 204) {
                                holder.view.setBackgroundColor(Color.parseColor("#FFFFF3CE"))
                            } else {
                                holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        // The label is set outside the try, so it appears even when parsing fails;
                        // the rgb case, by contrast, shows its label only on success.
                        holder.value.visibility = View.VISIBLE
                        holder.value.text = "Set White Tuning as "
                    }
                    "blinds" -> {
                        holder.value.visibility = View.VISIBLE
                        holder.value.text =
                            "Set Curtain state as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                    }
                    "brightness" -> {
                        // The same exact-"0" rule as level decides between Off and On.
                        when (endpointsList[position].sceneData!!.auraAction!!.value) {
                            "0" -> {
                                holder.status.text = "Off"
                                holder.value.visibility = View.VISIBLE
                                holder.value.text = "Set Brightness as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                            }
                            else -> {
                                holder.status.text = "On"
                                holder.value.visibility = View.VISIBLE
                                holder.value.text =
                                    "Set Brightness as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                            }
                        }

                    }
                    "curtain" -> {
                        holder.value.visibility = View.VISIBLE
                        holder.value.text =
                            "Set Curtain state as ${endpointsList[position].sceneData!!.auraAction!!.value}"
                    }
                }

            }
        }

    }

    override fun getItemCount(): Int {
        // The count comes straight from the constructor list, so changes to that list need a
        // matching RecyclerView notify call before the next layout.
        return endpointsList.size
    }
}
