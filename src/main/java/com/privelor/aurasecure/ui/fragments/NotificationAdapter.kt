package com.privelor.aurasecure.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R

/**
 * Rows of NotificationsFragment (layout notification_list_item); a tap reports the row's position.
 */
class NotificationAdapter(private val list: List<NotificationModel>) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    interface OnClickInterface {
        fun onitemClick(position: Int)
    }

    private var onClickInterface: OnClickInterface? = null

    fun setOnItemClickInterface(onClickInterface: OnClickInterface) {
        this.onClickInterface = onClickInterface
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val event: TextView = view.findViewById(R.id.notification_event)
        val message: TextView = view.findViewById(R.id.notification_message)
        val device: TextView = view.findViewById(R.id.notification_device)
        val time: TextView = view.findViewById(R.id.notification_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.notification_list_item, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.event.text = item.event
        holder.event.setTextColor(ContextCompat.getColor(holder.itemView.context, item.color))
        holder.message.text = item.message
        holder.device.text = item.device
        holder.time.text = item.time
        holder.itemView.setOnClickListener { onClickInterface?.onitemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = list.size
}
