/*
 * Shows IR device entries, each an image resource and a name, in a RecyclerView and reports the
 * tapped row's adapter position to an OnItemClickInterface. The listener sits in the companion
 * object so the nested, non-inner view holder can reach it, which means every instance shares the
 * most recently supplied non-null listener.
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
import com.privelor.aurasecure.models.IrAllDeviceModel
import java.util.ArrayList

class IrAllDeviceAdapter(
    private var context: Context?,
    private var data: ArrayList<IrAllDeviceModel>,
    clickListener : OnItemClickInterface?
) :
    RecyclerView.Adapter<IrAllDeviceAdapter.MyViewHolder>() {

    companion object{
            private lateinit var onClickInterface : OnItemClickInterface
    }

    init {
        // A null listener keeps the one stored earlier, so some instance must have supplied a
        // non-null listener before any row is tapped.
        if(clickListener!=null){
            onClickInterface=clickListener
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.ir_all_device_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val curItem = data[position]
        // img is used as a drawable resource id and must name an existing resource.
        holder.imageView.setImageResource(curItem.img)
        holder.textView.text = curItem.name
    }

    override fun getItemCount(): Int = data.size

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var textView: TextView = itemView.findViewById(R.id.name)
        var container: LinearLayout = itemView.findViewById(R.id.ll)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
           // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is removed or
           // awaiting layout, and that value is forwarded unchanged.
           onClickInterface.clickInterface(bindingAdapterPosition)
        }

    }
}
