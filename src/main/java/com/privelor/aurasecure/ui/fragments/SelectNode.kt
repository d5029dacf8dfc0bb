package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.models.SelectNodeModel

/**
 * The kind of device to pair, after SelectFloorRoom ("tuya"): a Wi-Fi device (SelectWifi), a BLE
 * device (DiscoveryDevice), a Zigbee gateway (ZigbeeSearchGateway) or a gateway's sub-device
 * (WifiBLESubDevices). The chosen screen gets the floor/room keys and the protocol passed here.
 */
class SelectNode : Fragment(R.layout.fragment_select__node) {
    private val nodes = arrayListOf(
        SelectNodeModel(R.drawable.lamp_svg_new, "Wi-Fi Device"),
        SelectNodeModel(R.drawable.add_device_svg, "Bluetooth Device"),
        SelectNodeModel(R.drawable.gateway_mode_svg, "Zigbee Gateway"),
        SelectNodeModel(R.drawable.smartnode_new, "Zigbee Sub-device")
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select__node, container, false)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        val list = view.findViewById<RecyclerView>(R.id.rv)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = NodeAdapter()
        return view
    }

    private fun open(node: SelectNodeModel) {
        val fragment = when (node.name) {
            "Wi-Fi Device" -> SelectWifi()
            "Bluetooth Device" -> DiscoveryDevice()
            "Zigbee Gateway" -> ZigbeeSearchGateway()
            else -> WifiBLESubDevices()
        }
        fragment.arguments = Bundle().apply {
            putString("floorRoomList", arguments?.getString("floorRoomList"))
            putString("protocol", arguments?.getString("protocol"))
        }
        val container = if (resources.getBoolean(R.bool.isDrawerFixed)) R.id.settings_container else R.id.settings_detail_container
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.img)
        val text: TextView = view.findViewById(R.id.text)
    }

    private inner class NodeAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.select_node_layout, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val node = nodes[position]
            holder.img.setImageResource(node.img)
            holder.text.text = node.name
            holder.itemView.setOnClickListener { open(node) }
        }

        override fun getItemCount() = nodes.size
    }
}
