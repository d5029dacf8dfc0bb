/*
 * Lists a fixed eight rows from a plain inflated layout and reports only the tapped position to a
 * click listener. The listener sits in a companion field set from the constructor, so all
 * instances and holders share the most recently given non-null one.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface

class BluetoothListAdapter(
    private var context: Context?,
    onBluetoothItemClickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<BluetoothListAdapter.MyViewHolder?>() {

    companion object {
        private lateinit var onClickInterface: OnItemClickInterface
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Throws UninitializedPropertyAccessException if no adapter has yet been built with a
         * non-null listener; the position can be RecyclerView.NO_POSITION while a layout change is
         * pending.
         */
        override fun onClick(v: View?) {
            onClickInterface.clickInterface(bindingAdapterPosition)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.bluetooth_list_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindingAdapterPosition
    }

    override fun getItemCount(): Int {
        return 8
    }

    init {
        if (onBluetoothItemClickListener != null) {
            onClickInterface = onBluetoothItemClickListener
        }
    }
}
