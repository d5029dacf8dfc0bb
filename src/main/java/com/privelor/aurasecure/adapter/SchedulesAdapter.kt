/*
 * Lists ScenesListModel entries by scene name, with the same icon on every row, and forwards edit
 * and delete requests to the listeners passed in. The listeners and the type string are stored in
 * the companion, so every holder in any instance uses the values from the most recently
 * constructed adapter. Each request passes the row's bindingAdapterPosition together with that
 * type.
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
import com.privelor.aurasecure.models.ScenesListModel

class SchedulesAdapter(
    private var context: Context?,
    private var automationList: ArrayList<ScenesListModel>,
    type: String,
    clickListener: DeleteInterface?,
    editClickInterface: EditClickInterface
) : RecyclerView.Adapter<SchedulesAdapter.MyViewHolder>() {


    companion object {
        private var onClickInterface: DeleteInterface? = null
        private  var sceneType: String? = null
        private  var onEditClickInterface: EditClickInterface? = null
    }

    init {
        // A null delete listener leaves any previously stored one in place.
        clickListener?.let {
            onClickInterface = clickListener
        }
        onEditClickInterface = editClickInterface
        sceneType = type
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sceneName: TextView = itemView.findViewById<TextView>(R.id.sceneName)
        var scneIcon: ImageView = itemView.findViewById<ImageView>(R.id.scene_icon)
        var edit: ImageView = itemView.findViewById<ImageView>(R.id.edit)
        var delete: ImageView = itemView.findViewById<ImageView>(R.id.delete)




        init {


          edit.setOnClickListener {



              // Fires only when both the edit listener and the type are non-null.
              onEditClickInterface?.let { it1 -> sceneType?.let { it2 -> it1.editClickInterface(bindingAdapterPosition, it2) } }
          }


            // A long press does the same as tapping the delete icon. Returning true consumes the
            // event, so no ordinary click follows.
            itemView.setOnLongClickListener {

                onClickInterface?.let { it1 -> sceneType?.let { it2 -> it1.deleteClickInterface(bindingAdapterPosition, it2) } }

                true
            }

            delete.setOnClickListener {

                onClickInterface?.let { it1 -> sceneType?.let { it2 -> it1.deleteClickInterface(bindingAdapterPosition, it2) } }

            }

        }



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.automation_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.sceneName.text = automationList[position].sceneName
        // The icon comes from a resource class outside this app's R and is the same for every row.
        holder.scneIcon.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.scene_icon_new)
    }

    override fun getItemCount(): Int {
        return automationList.size
    }



}
