/*
 * Gives a RecyclerView exactly one row, inflated from controllers_list_layout. The holder looks up
 * the name, macid and emacid text views, but binding writes nothing to them, so the row shows the
 * layout's own content. A tap only logs the row's position under the tag "FanAdapter".
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R

private const val TAG = "FanAdapter"

public  class ControllersListAdapter(
    private val context: Context?
) :
    RecyclerView.Adapter<ControllersListAdapter.MyViewHolder>() {

    companion object {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.controllers_list_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {


        // With one row, a tap logs position 0 while the row is attached.
        return 1
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var macid: TextView
        var emacid: TextView
        init {

            // The lookups run once, when the holder is created, not on each bind.
            name = itemView.findViewById<TextView>(R.id.name)
            macid = itemView.findViewById<TextView>(R.id.macid)
            emacid = itemView.findViewById<TextView>(R.id.emacid)
            itemView.setOnClickListener {

                Log.i(TAG, "onClick: binding adapter pos "+ bindingAdapterPosition)

            }

        }
    }


}
