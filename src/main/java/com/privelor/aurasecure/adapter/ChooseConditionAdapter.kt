/*
 * Shows condition choices as an icon and a name per row, drawn in order from a
 * ChooseConditionModel list, and hands the tapped row's position to a click listener. Because the
 * listener lives in a companion field, all instances and holders use one shared listener, which
 * any later constructor given a non-null listener overwrites, while a null one keeps the old.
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
import com.privelor.aurasecure.models.ChooseConditionModel

class ChooseConditionAdapter(
    private var context: Context?,
    private var data: ArrayList<ChooseConditionModel>,
    clickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<ChooseConditionAdapter.MyViewHolder?>() {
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
         * The receiver gets just the index and must look it up in the list this adapter was built
         * with; with no non-null listener ever set, this throws
         * UninitializedPropertyAccessException.
         */
        override fun onClick(v: View?) {
            onClickInterface.clickInterface(bindingAdapterPosition)
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.choose_condition_layout, parent, false)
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
