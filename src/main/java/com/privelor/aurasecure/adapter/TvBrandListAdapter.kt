/*
 * Lists IR brand names in a RecyclerView and reports which row was tapped through an
 * OnItemClickInterface. The listener passed in is copied into each holder when it is created. If
 * none is passed, the last non-null listener any instance stored in the companion WeakReference is
 * used instead. On every tap the holder calls it with its own position.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.OnItemClickInterface
import com.privelor.aurasecure.models.IrCategoriesModel

import java.lang.ref.WeakReference
import java.util.ArrayList

class TvBrandListAdapter(context:Context?,data:ArrayList<IrCategoriesModel>,clickListener: OnItemClickInterface?): RecyclerView.Adapter<TvBrandListAdapter.MyViewHolder>() {
    private val context : Context? = context
    private val data :ArrayList<IrCategoriesModel> = data
    /**
     * Property initializers run before the init block, so a non-null argument is used as given and
     * a null one falls back to the reference stored by an earlier instance.
     */
    private val itemClickListener : OnItemClickInterface? = clickListener ?: onClickInterface?.get()

    /**
     * Each instance keeps its own listener. A null argument keeps the one set before, if it is
     * still reachable.
     */
    init {
        if (clickListener != null) {
            onClickInterface = WeakReference(clickListener)
        }
    }

    class MyViewHolder(itemView:View):RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var textView : TextView = itemView.findViewById(R.id.name)
        var container : LinearLayout = itemView.findViewById(R.id.ll)
        /**
         * Set only when a listener was found; a tap on a holder without one throws
         * UninitializedPropertyAccessException.
         */
        lateinit var onClickInterface: OnItemClickInterface
        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(v: View?) {
            // Passes -1 (NO_POSITION) if the row is tapped while it is not bound.
            onClickInterface.clickInterface(bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.tv_brand_list_layout,parent,false)
        )
        itemClickListener?.let { holder.onClickInterface = it }
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.textView.text = data[position].brand_name
    }

    override fun getItemCount(): Int = data.size

    companion object{
        private var onClickInterface: WeakReference<OnItemClickInterface>? = null
    }
}
