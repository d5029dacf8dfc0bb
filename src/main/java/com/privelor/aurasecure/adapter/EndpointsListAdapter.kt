/*
 * Shows an editable card for each endpoint and keeps what the user types in two maps, names and
 * types, keyed by adapter position and kept apart from the endpoint list. The text watchers,
 * attached once per holder, write into those maps. onBindViewHolder shows the edited value when
 * there is one and the endpoint's own value otherwise, and getValue combines the two in the same
 * way. So edits survive views being recycled while the list scrolls, and the endpoint list itself
 * is never changed.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.models.EndpointsListData

/**
 * One card per endpoint of a device being added (Fill_Node_Details): its name and its type, the
 * type filled in with the one found for the device. getValue reads back what the card holds.
 */
class EndpointsListAdapter(private val context: Context, private val endpoints: ArrayList<EndpointsListData>) :
    RecyclerView.Adapter<EndpointsListAdapter.MyViewHolder>() {

    private val names = HashMap<Int, String>()
    private val types = HashMap<Int, String>()
    /**
     * These are the fixed choices in each card's type dropdown. Typed text outside this list is
     * still kept, since only the text is stored.
     */
    private val typeArray = arrayOf("Light", "Fan", "Gateway", "TV", "Curtain", "Door Lock", "AC", "Nonc", "Motion Sensor",
        "Temperature Sensor", "Door/Window Sensor", "Smoke Sensor", "Lux Sensor")

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: EditText = itemView.findViewById(R.id.name)
        val type: AutoCompleteTextView = itemView.findViewById(R.id.type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_endpoints_list, parent, false))
        holder.name.doAfterTextChanged { names[holder.bindingAdapterPosition] = it.toString().trim() }
        holder.type.doAfterTextChanged { types[holder.bindingAdapterPosition] = it.toString().trim() }
        holder.type.setAdapter(ArrayAdapter(context, R.layout.custom_dropdown_item, typeArray))
        // Opens the full list of choices on a tap, not only after typing.
        holder.type.setOnClickListener { holder.type.showDropDown() }
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val endpoint = endpoints[position]
        holder.name.setText(names[position] ?: endpoint.deviceName)
        // Passing false sets the text without filtering and without popping up the dropdown.
        holder.type.setText(types[position] ?: endpoint.deviceType, false)
    }

    override fun getItemCount() = endpoints.size

    /** The endpoint at [position] as entered; its error is "error" while its name or type is empty. */
    fun getValue(position: Int, size: Int): EndpointsListData? {
        // Both bounds are checked, the caller's size and the list's own, so position 3 with size 3
        // returns null.
        if (position !in 0 until size || position >= endpoints.size) return null
        val endpoint = endpoints[position]
        val name = names[position] ?: endpoint.deviceName
        val type = types[position] ?: endpoint.deviceType
        return EndpointsListData(endpoint.floor, endpoint.room, name, type, if (name.isEmpty() || type.isEmpty()) "error" else "")
    }
}
