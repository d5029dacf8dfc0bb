/*
 * Supplies seven rows inflated from the days layout. The holder looks up a text view and an image
 * view, but binding fills neither of them and no clicks are wired, so each row shows the layout
 * exactly as inflated.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R

private const val TAG = "DaysAdapter"

class DaysAdapter(
    private var context: Context?,
) :
    RecyclerView.Adapter<DaysAdapter.MyViewHolder>() {
    companion object {

    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.days_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Fixed at seven and not tied to any list, so the row count never changes.
        return 7
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var imageView: ImageView

        init {
            textView = itemView.findViewById<TextView>(R.id.tv)
            imageView = itemView.findViewById(R.id.image_selector)
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

    }
}
