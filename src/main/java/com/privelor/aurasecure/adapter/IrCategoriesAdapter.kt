/*
 * Shows infrared device categories as a list of rows, each labelled with the category name from
 * the matching list entry. A row tap sends only the row's position to a click listener, and the
 * caller resolves the category from its own copy of the list. The listener sits in the companion
 * object, so every instance of this adapter reports clicks to the listener passed to the most
 * recently constructed one.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.RecyclerViewClickListener
import com.privelor.aurasecure.models.IrCategoriesModel

class IrCategoriesAdapter(private var context: Context?, private var data:ArrayList<IrCategoriesModel>, clickListener:RecyclerViewClickListener) : RecyclerView.Adapter<IrCategoriesAdapter.MyViewHolder>() {
    companion object {
        /**
         * Shared by all instances; the constructor overwrites it each time.
         */
        private lateinit var onClickInterface: RecyclerViewClickListener

    }
    init {
        onClickInterface = clickListener
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: ImageView =itemView.findViewById(R.id.img)
        var textView: TextView =itemView.findViewById(R.id.name)
        var container: LinearLayout =itemView.findViewById(R.id.ll)

        init {
            itemView.setOnClickListener(this)

        }
        override fun onClick(v: View?) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the row is not bound to
            // an adapter position, so receivers should check for it before indexing.
            onClickInterface.onClickListner(bindingAdapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.ir_all_device_list, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Reads the holder's position rather than the position argument; only the name is bound,
        // and the image and container keep their layout defaults.
        val pos = holder.adapterPosition
        // Since getItemCount is data.size, binding only happens on a non-empty list.
        if (data.size > 0){
            holder.textView.text= data[pos].category_name
       }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
