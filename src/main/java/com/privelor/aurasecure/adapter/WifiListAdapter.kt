package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface

/**
 * Shows a fixed number of rows and binds no data. Clicks report only the row position to the
 * listener.
 */
class WifiListAdapter (private var context: Context?, onItemClickInteface: OnItemClickInterface?) : RecyclerView.Adapter<WifiListAdapter.MyViewHolder>(){

    // Shared by this adapter's view holders; set when the adapter is created with a listener
    private var onClickInterface: OnItemClickInterface? = null
    /**
     * A null listener leaves no listener in place, so clicks are not reported.
     */
    init {
        if (onItemClickInteface != null) {
            onClickInterface = onItemClickInteface
        }
    }
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        init {
            itemView.setOnClickListener (this)

        }
        override fun onClick(v: View?) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out again.
            onClickInterface?.clickInterface(bindingAdapterPosition)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
       val v=LayoutInflater.from(parent.context).inflate(R.layout.wifi_list_layout,parent,false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindingAdapterPosition
    }

    override fun getItemCount(): Int {
        // Always eight rows, whatever the backing data.
        return 8
    }
}
