/*
 * Shows a fixed two-row list from controller_info_layout and reports the tapped row's position to
 * an OnItemClickInterface kept in the companion object. Binding writes no data, so both rows look
 * as inflated, and the reported position, 0 or 1, is the only thing that tells them apart.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface

class ControllerInfoAdapter(
    private val context: Context?,
    clickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<ControllerInfoAdapter.MyViewHolder>() {

    companion object{
        private lateinit var onClickInterface: OnItemClickInterface
    }

    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.controller_info_layout, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Rows take all their content from the layout; nothing here changes the views.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindingAdapterPosition
    }

    override fun getItemCount(): Int {

        // The count is fixed, so positions are always 0 or 1.
        return 2
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener
    {

        init {
        itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // This needs an adapter built earlier with a non-null listener; otherwise the lateinit
            // read throws.
            onClickInterface.clickInterface(bindingAdapterPosition)
        }
    }


}
