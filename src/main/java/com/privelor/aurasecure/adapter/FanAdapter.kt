/*
 * Shows a fan's speed options and draws each mark from that FanModel's isSelected flag, so the
 * selection lives in the shared model list rather than in the adapter. setSelectedPosition
 * rewrites the flag on every option and redraws the list. A tap calls it first and then notifies
 * the listener.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.databinding.FanLayoutBinding
import com.privelor.aurasecure.interfaces.OnFanEnumListener
import com.privelor.aurasecure.models.FanModel

/**
 * The speed (enum) options of a fan; the selected one is marked, and a tap selects it and hands
 * its position to the listener, which sends the command.
 */
class FanAdapter(
    private val context: Context,
    private val fanModelList: List<FanModel>,
    private val listener: OnFanEnumListener
) : RecyclerView.Adapter<FanAdapter.MyViewHolder>() {

    class MyViewHolder(val binding: FanLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(FanLayoutBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = fanModelList[position]
        holder.binding.tv.text = item.name
        holder.binding.imageSelector.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            setSelectedPosition(pos)
            listener.enumClickInterface(pos)
        }
    }

    /** Marks the option at [position] as the selected one (a state report or a tap). */
    fun setSelectedPosition(position: Int) {
        // Every flag is rewritten, so an in-range position leaves exactly one option marked. For
        // example, position 2 of four gives false, false, true, false. An out-of-range position
        // clears every mark.
        for (i in fanModelList.indices) fanModelList[i].isSelected = i == position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = fanModelList.size
}
