/*
 * Lists ConditionMetModel entries in a RecyclerView, with each entry's time and day text shown in
 * a row inflated from condition_met_list_layout. Rows are bound by position straight from
 * endpointsList. The constructor also copies that list into a companion field that every instance
 * of the class shares. Each row sets itself as its own click listener, and that onClick has an
 * empty body, so taps change nothing.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.models.ConditionMetModel

private const val TAG = "SenseConditionListAdapt"

class ConditionMetListAdapter(
    private val context: Context?,
    private val endpointsList: ArrayList<ConditionMetModel>
) :
    RecyclerView.Adapter<ConditionMetListAdapter.MyViewHolder>() {

    companion object {
        private var endpoints: ArrayList<ConditionMetModel>? = null
    }

    init {
        endpoints = endpointsList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.condition_met_list_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // Both texts come from the entry at the same index; a null value makes the TextView show
        // empty text.
        holder.time.text = endpointsList?.get(position)?.time
        holder.day.text = endpointsList?.get(position)?.day


    }

    /**
     * The size is read at call time, so list changes need a notify call to appear.
     */
    override fun getItemCount(): Int {
        return endpointsList?.size!!
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var imageView: ImageView
        var time: TextView
        var day: TextView


        init {
            imageView = itemView.findViewById<ImageView>(R.id.add)
            time = itemView.findViewById<TextView>(R.id.time)
            day = itemView.findViewById<TextView>(R.id.day)

            itemView.setOnClickListener(this)


        }

        override fun onClick(v: View?) {
        }
    }
}
