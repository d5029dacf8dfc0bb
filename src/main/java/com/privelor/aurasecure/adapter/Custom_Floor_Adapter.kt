/*
 * Shows a fixed run of eight floor rows inflated from one layout, with no data bound to them, and
 * forwards a tapped row's adapter position to a click listener. The listener lives in the
 * companion object, so all instances share it and the most recent non-null listener passed to a
 * constructor wins.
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
import com.privelor.aurasecure.interfaces.OnItemClickInterface

class Custom_Floor_Adapter(
    private var context: Context?,
    clickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<Custom_Floor_Adapter.MyViewHolder>() {
    companion object {
        private lateinit var onClickInterface: OnItemClickInterface

        /**
         * Lets the click handler skip the call when no listener has ever been stored, instead of
         * reading an uninitialised lateinit property.
         */
        private fun hasClickInterface(): Boolean = ::onClickInterface.isInitialized
    }

    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
    }

    /**
     * Nested rather than inner, so it reaches the listener only through the companion object, not
     * through an adapter instance.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: ImageView
        var textView: TextView

        init {
            imageView = itemView.findViewById<ImageView>(R.id.img)
            textView = itemView.findViewById(R.id.tv)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (hasClickInterface()) {
                onClickInterface.clickInterface(bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.custom_floor_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Nothing is set for each row, so every row keeps whatever the inflated layout shows.
        holder.bindingAdapterPosition

    }

    override fun getItemCount(): Int {
        return 8
    }
}
