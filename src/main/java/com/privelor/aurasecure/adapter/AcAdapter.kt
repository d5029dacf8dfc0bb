/*
 * Lists an AC's control tabs and marks at most one row as selected. The choice is held in
 * selectedPosition, which starts at -1 so that no row is marked. Every tap stores the tapped row,
 * redraws all rows so the old mark clears, and then reports the row's position and name.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.databinding.AcLayoutBinding
import com.privelor.aurasecure.interfaces.AcEnumInterface
import com.privelor.aurasecure.models.AcModel

/**
 * The tabs of an AC (temperature, fan, mode, ...): icon and name; a tap marks the tab and hands
 * its position and name to the listener, which shows that tab's controls.
 */
class AcAdapter(
    private val context: Context,
    private val acModelList: List<AcModel>,
    private val listener: AcEnumInterface
) : RecyclerView.Adapter<AcAdapter.MyViewHolder>() {

    private var selectedPosition = -1

    class MyViewHolder(val binding: AcLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(AcLayoutBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = acModelList[position]
        holder.binding.tv.text = item.name
        holder.binding.icon.setImageResource(item.image)
        holder.binding.imageSelector.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // Read when the click happens rather than taken from position, because a recycled
            // holder may show another row by then.
            val pos = holder.bindingAdapterPosition
            selectedPosition = pos
            notifyDataSetChanged()
            listener.enumClickInterface(pos, acModelList[pos].name)
        }
    }

    override fun getItemCount(): Int = acModelList.size
}
