/*
 * Shows one row per camera endpoint with its name, and opens a CctvBottomSheet for the tapped
 * camera. The endpoint reaches the sheet only as JSON in its arguments, not as the list's own
 * object.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.ui.fragments.CctvBottomSheet

/**
 * The location's cameras; a tap opens the camera's view (CctvBottomSheet) with the endpoint as
 * JSON under "endpoints", as HomeFragment opens it.
 */
class AllCCTVDeviceAdapter(
    private val context: Context,
    private val cameras: ArrayList<EndpointsVal>
) : RecyclerView.Adapter<AllCCTVDeviceAdapter.MyViewHolder>() {

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.cctv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(context).inflate(R.layout.all_cctv_layout, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val camera = cameras[position]
        holder.name.text = camera.name
        holder.itemView.setOnClickListener {
            val sheet = CctvBottomSheet()
            sheet.arguments = Bundle().apply { putString("endpoints", Gson().toJson(camera)) }
            // The cast needs the adapter's context to be an AppCompatActivity; any other context,
            // such as the application context, throws ClassCastException when a row is tapped. The
            // tag All_Cctv names the sheet in the fragment manager.
            sheet.show((context as AppCompatActivity).supportFragmentManager, "All_Cctv")
        }
    }

    override fun getItemCount(): Int = cameras.size
}
