/*
 * Shows ScheduleModel entries as rows with a name and a toggle image, and lets the user select any
 * number of them. Selected entries are kept in a companion-level map keyed by id, which every
 * adapter instance shares. The companion's endpoints list points to the list of the most recently
 * created adapter, so row clicks can look up the tapped entry. Each click flips the row's state
 * and adds the entry to the map or removes it. Each bind rebuilds the row's look from whether its
 * id is in the map.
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
import com.privelor.auradatabase.models.ScheduleModel
import com.privelor.aurasecure.R
import com.google.gson.Gson

private const val TAG = "ScheduleAdapter"

class ScheduleAdapter(private var context: Context?, private var endpointsList: ArrayList<ScheduleModel>) : RecyclerView.Adapter<ScheduleAdapter.MyViewHolder>() {

    companion object{
        private lateinit var endpoints: ArrayList<ScheduleModel>
        // Selected devices keyed by their id
        private var devicesMap = HashMap<String?, ScheduleModel>()
    }

    init {
        // Holders read entries from this companion reference by position, so it has to point to
        // the same list this adapter displays.
        endpoints = endpointsList
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deviceName : TextView = itemView.findViewById<TextView>(R.id.tv)
        var checkBox : ImageView = itemView.findViewById<ImageView>(R.id.image_selector)
        var selectedPositions: ArrayList<Int> = ArrayList()
        init {
            itemView.setOnClickListener { view ->
                if(checkBox.isSelected)
                {
                    Log.i(TAG+"", "s: false ")
                    selectedPositions.remove(bindingAdapterPosition)
                    if(devicesMap.size > 0)
                    {
                        devicesMap.remove(endpoints[bindingAdapterPosition].id)
                    }
                    Log.i(TAG+"", "pos : "+ bindingAdapterPosition)
                    checkBox.setSelected(false);
                    checkBox.setImageResource(R.drawable.schedule_bg)
                } else   {
                    Log.i(TAG+"", "s :  true   "+endpoints[bindingAdapterPosition].id+"   "+ endpoints[bindingAdapterPosition])
                    selectedPositions.add(bindingAdapterPosition)
                    Log.i(TAG+"", "pos : "+ bindingAdapterPosition)
                    checkBox.setImageResource(R.drawable.schedule_selector)
                    checkBox.setSelected(true);

                    devicesMap.put(endpoints[bindingAdapterPosition].id, endpoints[bindingAdapterPosition])
                }
                // Logs the selected ids as a JSON array.
                Log.i(TAG+"", "added device list -- "+ Gson().toJson(devicesMap.keys)+ " ")

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.schedule_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.deviceName.text = endpointsList.get(position).name
        // Every bind first resets the row to unselected, because a recycled holder keeps the
        // previous row's state.
        holder.checkBox.setImageResource(R.drawable.schedule_bg)
        holder.checkBox.setSelected(false)

        val id = endpointsList[position].id

        holder.itemView.setTag(position)

        if(devicesMap.size >0)
        {
            Log.i(TAG+"", "onBindViewHolder: " )

            // Keeps the map entries whose key equals this row's id, and a null id matches a null
            // key. For example, with keys a and b, a row with id b is shown as selected.
            var map = devicesMap.filter {
                it.key == id
            }
             if (map.isNotEmpty())
             {

                 holder.checkBox.setImageResource(R.drawable.schedule_selector)
                 holder.checkBox.setSelected(true)
  }else
             {
                 holder.checkBox.setImageResource(R.drawable.schedule_bg)
             }



        }



    }

    override fun getItemCount(): Int {
         return endpointsList.size;
    }

}
