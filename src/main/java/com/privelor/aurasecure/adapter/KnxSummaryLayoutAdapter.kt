/*
 * Shows one row per floor key of a map from floor number to room name to device lists, labelling
 * each row with its floor. Each bound row gets its own vertical nested RecyclerView, driven by a
 * KnxSummaryDevicesAdapter built from that floor's room map, the floor key and the click listener.
 * The listener and the map are also kept in companion fields, so every instance sees whatever the
 * most recent construction stored there.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.KnxClickInterface
import com.privelor.aurasecure.models.KNXEditModel

class KnxSummaryLayoutAdapter(
    context: Context?,
    clickListener: KnxClickInterface?,
    floorMap: ArrayMap<Int,ArrayMap<String,ArrayList<KNXEditModel>>>
) :
    RecyclerView.Adapter<KnxSummaryLayoutAdapter.MyViewHolder>() {
    /**
     * May be null; it is only handed on unchanged to each nested adapter.
     */
    private var context: Context? = null
     var floorMap:ArrayMap<Int,ArrayMap<String,ArrayList<KNXEditModel>>>

    companion object {

        // Set only when a non-null listener is passed, so some construction must supply one before
        // any row binds, or reading it throws.
        private lateinit var onClickInterface: KnxClickInterface
        // Overwritten by every construction, so it refers to the latest adapter's map, not a copy.
        var floorMap1:ArrayMap<Int,ArrayMap<String,ArrayList<KNXEditModel>>>? = null
    }

    init {


        if (clickListener != null) onClickInterface = clickListener
        this.context = context
        this.floorMap=floorMap
        floorMap1=floorMap

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.knx_summary_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindingAdapterPosition

        Log.i("KNXSummary", "onBindViewHolder: " + floorMap.size)
        if (floorMap.size > 0) {
            // Position indexes the ArrayMap's own key order, not the order in which floors were
            // put in.
            val floorkey: Int = floorMap.keyAt(position)!!
            holder.floor_name.text = "Floor : ${floorkey}"
            // Every floor key must map to a non-null room map, or the `!!` throws.
            val roomSet = floorMap.get(floorkey)!!.keys


            Log.i(
                "KnxSummary",
                "onBindViewHolder: room size  ${floorMap.get(floorkey)!!.size}"
            )
            for (update in roomSet) {
                Log.i(
                    "KnxSummary",
                    "onBindViewHolder: $update"
                )
            }


            // A fresh layout manager and adapter are built on each bind, replacing whatever a
            // recycled holder showed for its earlier floor.
            val layoutManager = LinearLayoutManager(holder.rv.context, RecyclerView.VERTICAL, false)
            layoutManager.initialPrefetchItemCount = roomSet.size
            val roomAdapter = KnxSummaryDevicesAdapter(
                context,
                onClickInterface,
                floorMap[floorkey],
                floorkey
            )

            holder.rv.layoutManager = layoutManager
            holder.rv.adapter = roomAdapter
        }

    }


    override fun getItemCount(): Int {
        return floorMap.size
    }

    /**
     * Looks up the floor label and the nested list once per inflated row.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var floor_name: TextView

        var rv: RecyclerView


        init {
            rv = itemView.findViewById(R.id.rv)
            floor_name = itemView.findViewById(R.id.floorname)
        }
    }
}
