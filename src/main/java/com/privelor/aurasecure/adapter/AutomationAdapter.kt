/*
 * Shows a list of scenes, one row per entry, each with its name and a fixed icon, and forwards row
 * actions to listeners. The edit icon, the delete icon and a long press on the row each call a
 * listener kept in the companion object, which all instances share. Each call passes the holder's
 * current adapter position and the `listType` of the adapter the holder is bound to, read back
 * through `bindingAdapter`. Each new adapter always replaces the shared edit listener, but
 * replaces the delete listener only when it is given a non-null one.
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

import java.util.ArrayList

class AutomationAdapter(
    context: Context?,
    automationList: ArrayList<ScenesListModel>,
    type: String,
    clickListener: DeleteInterface?,
    editClickInterface: EditClickInterface
) : RecyclerView.Adapter<AutomationAdapter.MyViewHolder>() {
    private var context: Context? = null
    private var automationList: ArrayList<ScenesListModel>
    /**
     * Holders read this through `rowType`, so a row reports the type of its own adapter rather
     * than the type of the most recently built one.
     */
    private val listType: String = type

    init {
        this.context = context
        this.automationList = automationList
        if (clickListener != null) {
            // A null argument leaves in place the delete listener from an earlier instance, so
            // delete actions keep going to that listener.
            onClickInterface = clickListener
        }
        // Always replaced, so holders of every instance report edits to the listener of the newest
        // adapter.
        onEditClickInterface=editClickInterface
        // Overwritten by each new instance; holders report the type of the adapter they are bound to.
        sceneType=type
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sceneName: TextView = itemView.findViewById(R.id.sceneName)
        var scneIcon: ImageView = itemView.findViewById(R.id.scene_icon)
        var edit: ImageView = itemView.findViewById(R.id.edit)
         var delete: ImageView = itemView.findViewById(R.id.delete)

        /**
         * Returns null when the holder is not bound to an `AutomationAdapter`; every click handler
         * then does nothing.
         */
        private fun rowType(): String? = (bindingAdapter as? AutomationAdapter)?.listType

        init {
            edit.setOnClickListener{
                val type = rowType()
                if(type!=null){
                    if(onEditClickInterface!=null){
                        // The position is passed without a check; RecyclerView reports -1
                        // (`NO_POSITION`) while the holder's item is pending removal.
                        onEditClickInterface!!.editClickInterface(bindingAdapterPosition, type)
                    }
                }

            }
            // Returns true to consume the long press, so no ordinary click follows; it fires the
            // same delete callback as the delete icon.
            itemView.setOnLongClickListener{
                val type = rowType()
                if(type!=null){
                    if(onClickInterface!=null){
                        onClickInterface!!.deleteClickInterface(bindingAdapterPosition, type)
                    }
                }
                true
            }
            delete.setOnClickListener{
                val type = rowType()
                if(type!=null){
                    if(onClickInterface!=null){
                        onClickInterface!!.deleteClickInterface(bindingAdapterPosition, type)
                    }
                }
            }
        }


    }

    companion object {
        private var onClickInterface: DeleteInterface? = null
        private var onEditClickInterface: EditClickInterface? = null
        private var sceneType: String? = null
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.automation_layout,
                    parent,
                    false
                )
        )

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.sceneName.text = automationList[position].sceneName
        // Every row gets the same drawable, taken from another module's `R` class, whatever the
        // scene data holds.
        holder.scneIcon.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.scene_icon_new)


    }

    /**
     * Reads the list the caller passed in, so changes the caller makes to that list appear only
     * once the adapter is notified.
     */
    override fun getItemCount(): Int {
        return automationList.size
    }

}
