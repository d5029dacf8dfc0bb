/*
 * Binds a list of SceneTempModel icons to RecyclerView rows and lets the user pick at most one of
 * them, marked by a selector image. The selected position lives in the companion object, so it is
 * shared by all holders and by every adapter instance. A row click updates that position, asks the
 * adapter to rebind the previously selected row, and reports the clicked position to the click
 * interface. onBindViewHolder then shows the selector only on the row whose position matches the
 * stored one.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.SceneTempModel

private const val TAG = "CurtainAdapter"

class SceneTempSelectorAdapter(
    private var context: Context?,
    private var data: ArrayList<SceneTempModel>,
    clickListener: OnItemClickInterface?
) :
    RecyclerView.Adapter<SceneTempSelectorAdapter.MyViewHolder>() {
    companion object {

        /**
         * This is set only when the constructor gets a non-null listener, and because it sits in
         * the companion, the most recently supplied listener serves every adapter.
         */
        private lateinit var onClickInterface : OnItemClickInterface
        lateinit var sdata : ArrayList<SceneTempModel>
        // Selected item position shared by all holders, -1 when nothing is selected
       private var checkedPosition = -1;

    }

    init {
        clickListener?.let {
            onClickInterface = clickListener
        }
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById<ImageView>(R.id.image_selector)
        var icon: ImageView = itemView.findViewById<ImageView>(R.id.img_icon)

        init {

            // Tapping a different row selects it, and tapping the selected row clears it. For
            // example, with row 2 selected, tapping row 5 rebinds row 2, which then hides its
            // selector, and stores 5; tapping row 5 again hides its selector and stores -1.
            itemView.setOnClickListener { view ->


                if(checkedPosition != bindingAdapterPosition ) {

                    // Rebinding the old row is what hides its selector, since only this holder's
                    // own view is updated directly.
                    bindingAdapter!!.notifyItemChanged(checkedPosition)
                    checkedPosition = bindingAdapterPosition
                    Log.i(TAG+"", ": pos is  " + checkedPosition)
                }else
                {
                    Log.i(TAG+"", ": pos is -1" )
                    imageView.visibility = View.GONE;
                    checkedPosition = -1;
                }

                if (checkedPosition != -1) imageView.visibility = View.VISIBLE;
                // The callback receives the clicked position whether the tap selected the row or
                // cleared it.
                onClickInterface.clickInterface(bindingAdapterPosition)
                Log.i(TAG+"", "onClick: binding adapter pos "+bindingAdapterPosition)

            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.scene_temp_selector_layout, parent, false)
        return MyViewHolder(view)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model =  data.get(position);
        Log.i(TAG, "onBindViewHolder: size "+ data.size)

        holder.icon.setTag(position);
        holder.icon.setImageResource(model.img);


        Log.i(TAG, "onBindViewHolder: binding adapter pos  "+holder.bindingAdapterPosition)
        Log.i(TAG, "onBindViewHolder: checked pos "+checkedPosition)


        // Holders are recycled, so visibility is set on every bind.
        if(checkedPosition  == -1)
        {
            Log.i(TAG, "onBindViewHolder: pos is -1" )
            holder.imageView.visibility = View.GONE
         }else
         {
             if(checkedPosition != holder.bindingAdapterPosition)
             {
                 Log.i(TAG, "onBindViewHolder: check po is not equal" )
                 holder.imageView.visibility = View.GONE;
             }else
             {
                 Log.i(TAG, "onBindViewHolder: check pos is equal" )
                 holder.imageView.visibility = View.VISIBLE;
             }
         }

    }

    override fun getItemCount(): Int {
        return  data.size;
    }

}
