/*
 * Shows action choices as an icon and a name per row, taken in order from a ChooseActionModel
 * list, and reports the tapped row's position to a click listener. The listener is kept in a
 * companion field, so every instance and holder shares it and each constructor call with a
 * non-null listener replaces it; a null listener leaves the previous one in place.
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
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.ChooseActionModel

class ChooseActionAdapter(
    private var context: Context?,
    private var data: ArrayList<ChooseActionModel>,
    clickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<ChooseActionAdapter.MyViewHolder?>() {
    companion object {
        private lateinit var onClickInterface: OnItemClickInterface
    }

    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var textView: TextView = itemView.findViewById(R.id.name)
        var container: LinearLayout = itemView.findViewById(R.id.ll)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Only the position is passed, so the receiver must index the same list given to this
         * adapter; before any non-null listener was set, this throws
         * UninitializedPropertyAccessException.
         */
        override fun onClick(v: View?) {
            onClickInterface.clickInterface(bindingAdapterPosition)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.choose_action_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val currentItem = data[position]
        holder.imageView.setImageResource(currentItem.img)
        holder.textView.text = currentItem.name
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
