/*
 * Lists local scenes in rows with name, floor and room text and an edit icon. A long press on a
 * row reports its position to the delete interface, and a tap on the edit icon reports it to the
 * edit interface; both also pass the scene type. The holder is a nested, not inner, class, so it
 * reads the listeners and the type from companion fields that each construction overwrites. As a
 * result, every row of every instance reports to the listeners and type of the latest adapter.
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
import com.privelor.aurasecure.interfaces.DeleteInterface
import com.privelor.aurasecure.interfaces.EditClickInterface
import com.privelor.aurasecure.models.LocalScenesListModel

class LocalScenesAdapter(
    context: Context?,
    scenesListModel: ArrayList<LocalScenesListModel>,
    type: String,
    clickListener: DeleteInterface?,
    editClickInterface: EditClickInterface
) : RecyclerView.Adapter<LocalScenesAdapter.MyViewHolder>() {

    private var context: Context? = null
    private var scenesListModel: ArrayList<LocalScenesListModel>

    companion object {
        // Replaced only when a non-null listener is given, so a null argument keeps the previous
        // adapter's listener.
        private lateinit var onClickInterface: DeleteInterface
        // Shared by all instances: a second adapter with another type changes what rows of the
        // first one report.
        private lateinit var sceneType: String
        private lateinit var onEditClickInterface: EditClickInterface

    }

    init {
        this.context = context
        this.scenesListModel = scenesListModel
        if (clickListener != null) onClickInterface = clickListener
        onEditClickInterface = editClickInterface
        sceneType = type

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.local_scenes_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindingAdapterPosition
        scenesListModel.size
    }

    override fun getItemCount(): Int {
        return scenesListModel.size

    }


   class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),  View.OnLongClickListener {


        var name: TextView
        var floor: TextView
        var room: TextView
        var edit: ImageView

        init {
            name = itemView.findViewById(R.id.name)
            floor=itemView.findViewById(R.id.floor)
            room=itemView.findViewById(R.id.room)
            edit=itemView.findViewById(R.id.edit)
            itemView.setOnLongClickListener(this)
            edit.setOnClickListener {
                // The position is read at tap time, so it reflects moves since binding;
                // RecyclerView.NO_POSITION is passed on unchanged.
                onEditClickInterface.editClickInterface(bindingAdapterPosition,sceneType)
            }

        }

        override fun onLongClick(v: View?): Boolean {
            onClickInterface.deleteClickInterface(bindingAdapterPosition, sceneType)
            // Returning false marks the long press as not consumed.
            return false
        }

    }

}
