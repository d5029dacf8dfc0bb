/*
 * Shows a list of named curtain options in which at most one row has a visible selection tick, and
 * reports every row tap to a listener as an adapter position. The selected index is kept in the
 * companion object, so every instance of this adapter shares it and it outlives any one adapter. A
 * tap changes the selection right away inside the view holder. setSelectedPosition lets outside
 * code set the selection and rebind all rows. onBindViewHolder redraws each row's tick from that
 * shared index, where -1 means no row is selected.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnCurtainEnumInterface
import com.privelor.aurasecure.models.CurtainModel

private const val TAG = "CurtainAdapter"

class CurtainAdapter(
    private var context: Context?,
    private var data: ArrayList<CurtainModel>,
    clickListener: OnCurtainEnumInterface?,
) :
    RecyclerView.Adapter<CurtainAdapter.MyViewHolder>() {
    companion object {
        lateinit var curtainData: ArrayList<CurtainModel>
        private var checkedPosition = -1
        /**
         * Static and lateinit, and only a non-null listener replaces it. A later instance built
         * with null keeps the earlier listener, so some instance must have been given a non-null
         * listener before the first row is tapped.
         */
        private lateinit var onClickInterface: OnCurtainEnumInterface
    }

    init {
        if (clickListener != null) {
            onClickInterface = clickListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.curtain_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val curtainModel = data[position]
        Log.i(TAG, "onBindViewHolder: size "+ data.size)
        // Tags the text view with the position it was bound at, so code that only has the view can
        // read the row back.
        holder.textView.tag = position
        holder.textView.text = curtainModel.name

        Log.i(TAG, "onBindViewHolder: binding adapter pos  "+holder.bindingAdapterPosition)
        Log.i(TAG, "onBindViewHolder: checked pos "+checkedPosition)

        // The tick is hidden on every row that is not selected. A recycled holder may still show
        // the tick from the row it displayed last.
        if (checkedPosition == -1) {
            Log.i(TAG, "onBindViewHolder: pos is -1")
            if (holder.imageView.visibility == View.VISIBLE)
                holder.imageView.visibility = View.GONE
        } else if (checkedPosition == holder.bindingAdapterPosition) {
            Log.i(TAG, "onBindViewHolder: check pos is equal")
            holder.imageView.visibility = View.VISIBLE
        } else {
            if (holder.imageView.visibility == View.VISIBLE)
                holder.imageView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Passing -1 clears the selection. Every row is rebound because this method does not know
     * which row was ticked before.
     */
    fun setSelectedPosition(pos: Int) {
        checkedPosition = pos
        notifyDataSetChanged()
    }
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var imageView: ImageView

        init {
            textView = itemView.findViewById<TextView>(R.id.tv)
            imageView = itemView.findViewById(R.id.image_selector)

            itemView.setOnClickListener {

                // Example: row 2 is ticked and row 5 is tapped. Row 2 is told to rebind, which
                // hides its tick through onBindViewHolder, 5 becomes the selection, and its tick
                // is shown at once. Tapping 5 again hides the tick and resets the selection to -1.
                if (checkedPosition != bindingAdapterPosition) {
                    bindingAdapter!!.notifyItemChanged(checkedPosition)
                    checkedPosition = bindingAdapterPosition
                    Log.i(TAG, ": pos is  " + checkedPosition)
                    imageView.visibility = View.VISIBLE


                } else {
                    Log.i(TAG, ": pos is -1")

                    if (imageView.visibility == View.VISIBLE)
                        imageView.visibility = View.GONE

                    checkedPosition = -1
                }
                // Runs for both selecting and deselecting taps with the same position, so the
                // listener cannot tell the two apart from the argument alone.
                onClickInterface.enumInterface(bindingAdapterPosition)
                Log.i(TAG, "onClick: binding adapter pos " + bindingAdapterPosition)
            }

        }
    }


}
