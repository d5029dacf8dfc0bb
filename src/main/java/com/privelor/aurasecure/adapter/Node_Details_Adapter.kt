/*
 * Shows a list of DeviceBean items as rows, each with the device name and an icon that Picasso
 * loads from the item's iconUrl. The constructor keeps the list and context for binding, and puts
 * the click listener in the companion object. Every instance shares that listener, so it is the
 * one given by the most recent construction with a non-null listener. Row clicks go through
 * MyViewHolder.onClick to that shared listener.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.squareup.picasso.Picasso
import com.calverex.smart.sdk.bean.DeviceBean

class Node_Details_Adapter(
    context: Context?,
    deviceBeans: ArrayList<DeviceBean>?,
    clickListener: OnItemClickInterface?
) : RecyclerView.Adapter<Node_Details_Adapter.MyViewHolder>() {

    private var context: Context? = null
    private var deviceBeans: ArrayList<DeviceBean>? = null

    init {
        this.context = context
        this.deviceBeans = deviceBeans
        // A null listener leaves the earlier shared listener in place rather than clearing it.
        if (clickListener != null)
            onClickInterface = clickListener
        // The constructor needs a non-null list, because the !! throws NullPointerException during
        // construction when the list is null.
        deviceBean = deviceBeans!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.node_details_layout,
            parent,
            false
        )
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The index comes from the holder's current binding position, and the same index is used
        // for both the name and the icon URL.
        val pos = holder.bindingAdapterPosition
        // With an empty list nothing is bound, so the inflated row keeps its layout defaults.
        if (deviceBeans != null && deviceBeans!!.size > 0) {
            holder.textView.text = deviceBeans!!.get(pos).name
            // Both drawables are asserted non-null with !!, so a missing resource throws here
            // before Picasso is called.
            val drawable: Drawable = AppCompatResources.getDrawable(context!!, R.drawable.search)!!

            val errorDrawable: Drawable = AppCompatResources.getDrawable(context!!, R.drawable.alertred)!!

            if (drawable!= null && errorDrawable != null) {
                // Picasso shows the placeholder while the image loads and the error drawable if
                // loading fails. It scales the image to 42x42 before putting it in the ImageView.
                Picasso.get().load(deviceBeans!!.get(pos).iconUrl).placeholder(drawable)
                    .error(errorDrawable).resize(
                    42, 42
                ).into(holder.imageView)
            }
        }
    }

    override fun getItemCount(): Int {
        // The count is read from the list kept at construction, which the constructor already
        // required to be non-null.
        return deviceBeans!!.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var textView: TextView = itemView.findViewById(R.id.text)

        var ll1: LinearLayout = itemView.findViewById(R.id.ll1)
        var ll2: LinearLayout = itemView.findViewById(R.id.layout_info)

        var floorRoom: TextView = itemView.findViewById(R.id.floor_room)

        var type: TextView = itemView.findViewById(R.id.type)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Sends the holder's current adapter position to the shared listener. If no adapter was
         * ever built with a listener, reading the lateinit property throws.
         */
        override fun onClick(view: View?) {
            onClickInterface.clickInterface(
                bindingAdapterPosition
            )
        }
    }

    companion object {
        /**
         * Companion fields are shared by every adapter instance, not held per adapter.
         */
        private lateinit var onClickInterface: OnItemClickInterface
        private var deviceBean: ArrayList<DeviceBean>? = null
    }
}
