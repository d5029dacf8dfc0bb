/*
 * Lists scenes in a RecyclerView with two modes: in normal mode a row tap runs the scene, a long
 * press or the delete icon asks for deletion, and the edit icon asks for editing; in selection
 * mode a row tap toggles the scene's favourite flag. enableSelection and disableSelection flip
 * showFav and isSelectionEnabled together and rebind every row, and bindData reads both flags to
 * pick icons and click behaviour. Each callback receives the row position and the type string
 * given at construction.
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
import com.privelor.aurasecure.interfaces.DeleteInterface
import com.privelor.aurasecure.interfaces.EditClickInterface
import com.privelor.aurasecure.interfaces.SceneExecuteListener
import com.privelor.aurasecure.models.ScenesListModel
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashSet

private const val TAG = "GlobalScenesAdapter"

class GlobalScenesAdapter(
    private var context: Context?,
    var globalScenesList: ArrayList<ScenesListModel>,
    var favScenes: HashSet<String>,
    private var showFav: Boolean,
    type: String,
    clickListener: SceneExecuteListener?,
    editClickInterface: EditClickInterface,
    deleteInterface: DeleteInterface,
) :
    RecyclerView.Adapter<GlobalScenesAdapter.MyViewHolder>() {
    var isSelectionEnabled=false
    /**
     * These are static holders, so every adapter instance reads and overwrites the same listeners
     * and sceneType, and the most recently constructed adapter decides where all rows' callbacks
     * go.
     */
    companion object {
        private lateinit var sceneExecuteListener: SceneExecuteListener
        private lateinit var onDeleteInterface: DeleteInterface
        private lateinit var onEditClickInterface: EditClickInterface
        private lateinit var sceneType:String
    }

    init {
        // A null clickListener keeps whatever listener an earlier adapter stored, so some adapter
        // must have supplied a non-null one before a row is tapped in normal mode.
        if (clickListener != null) {
            sceneExecuteListener = clickListener
        }
        onDeleteInterface = deleteInterface
        onEditClickInterface = editClickInterface
        sceneType = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.global_scenes_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // bindData runs first so that the favourite check below can override the favourite icon
        // visibility it set.
        holder.bindData(position)


        // With an empty favScenes the icon and selector keep their earlier state; otherwise the
        // row's own favourites flag decides, showing the icon only when getFav is true and
        // mirroring the flag in the selector's selected state.
        if (favScenes.isNotEmpty()){
            if (globalScenesList[position].favourites){
                if (getFav()) holder.favourite.visibility = View.VISIBLE
                else holder.favourite.visibility = View.GONE
                holder.select.isSelected = true
            }else{
                holder.favourite.visibility = View.GONE
                holder.select.isSelected = false
            }

        }
       holder.sceneName.text = globalScenesList[position].sceneName
        holder.sceneIcon.setImageResource(amir.yazdanmanesh.ble_lib.R.drawable.scene_icon_new)
    }

    override fun getItemCount(): Int {
        return globalScenesList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sceneName: TextView = itemView.findViewById(R.id.name)
        var favourite: ImageView = itemView.findViewById(R.id.fav_icon)
        var select: ImageView = itemView.findViewById(R.id.selector)
        var edit: ImageView = itemView.findViewById(R.id.edit)
        var delete: ImageView = itemView.findViewById(R.id.delete)
        var sceneIcon: ImageView = itemView.findViewById(R.id.scene_icon)

        /**
         * Listeners are attached once per holder and read bindingAdapterPosition at tap time, so
         * they report the row the recycled holder currently shows.
         */
        init {

            edit.setOnClickListener {
                onEditClickInterface.editClickInterface(bindingAdapterPosition, sceneType)
            }
            itemView.setOnClickListener {
                Log.i(TAG, ": on click")

                sceneExecuteListener.executeScene(bindingAdapterPosition, sceneType)


            }
            // Returning true consumes the long press, so the click listener does not also fire.
            itemView.setOnLongClickListener {
                Log.i(TAG, "on long click pressed : ")
                onDeleteInterface.deleteClickInterface(bindingAdapterPosition, sceneType)
                true
            }
            delete.setOnClickListener {
                Log.i(TAG, "on delete click : ")
                onDeleteInterface.deleteClickInterface(bindingAdapterPosition, sceneType)
            }
        }

        fun bindData(position: Int) {
            Log.i(TAG, "bindData: $isSelectionEnabled")
            Log.i(TAG, "bindData: pos $position   $bindingAdapterPosition")
            // Selection mode swaps the scene icon for the selector and replaces the click listener
            // from init; the replacement stays after leaving the mode, where getFav is true again,
            // so a tap still just runs the scene.
            if (isSelectionEnabled) {
                sceneIcon.visibility = View.GONE
                select.visibility = View.VISIBLE
                favourite.visibility = View.GONE


                itemView.setOnClickListener {
                    if (getFav()) {
                        sceneExecuteListener.executeScene(bindingAdapterPosition, sceneType)
                    } else

                    {
                        Log.i(TAG, "bindData: $position  ${!globalScenesList[bindingAdapterPosition].favourites}")
                        // The selector is updated directly because no notify call follows the list
                        // change.
                        select.isSelected=!globalScenesList[bindingAdapterPosition].favourites
                        // Replace the item with a copy whose favourite flag is toggled
                        globalScenesList.add(bindingAdapterPosition, ScenesListModel(
                            globalScenesList[bindingAdapterPosition].sid,
                            globalScenesList[bindingAdapterPosition].sceneName,
                            !globalScenesList[bindingAdapterPosition].favourites
                        )
                        )
                        // Inserting first pushes the old item to position+1, which is then
                        // removed, so the size is unchanged. Example: [A(false), B(true)] tapped
                        // at 0 becomes [A'(true), A, B], then [A'(true), B].
                        globalScenesList.removeAt(bindingAdapterPosition+1)
                        Log.i(TAG, "bindData: arraylist "+Gson().toJson(globalScenesList))
                        Log.i(TAG, "bindData: " +globalScenesList.filter { it.favourites }.groupBy { it.sid }.keys)
                        // groupBy keys give the distinct sids of all favourited scenes, so the
                        // listener receives the whole set, {A.sid, B.sid} in the example above,
                        // not only the toggled one.
                        onEditClickInterface.addFavourites(globalScenesList.filter { it.favourites }.groupBy { it.sid }.keys

                        )
                    }
            }

        } else {
                sceneIcon.visibility = View.VISIBLE
                select.visibility = View.GONE
                Log.i(TAG, ": on click")
            }
        }
    }

    /**
     * To enable selection view for favorites scene list
     */
    fun enableSelection() {
        Log.i(TAG, "enableSelection: on click of fav button ")

        // With showFav false, favourite icons hide and row taps toggle favourites;
        // notifyDataSetChanged rebinds every row so bindData installs the selection listener.
        setFav(false)
        setSelected(true)
        notifyDataSetChanged()
    }

    /**
     * To disable selection view for favorites scene list
     */
    fun disableSelection() {
        Log.i(TAG, "disableSelection: on click of done btn")
        setFav(true)
        setSelected(false)
        notifyDataSetChanged()
    }

    fun setSelected(isSelect: Boolean) {
        isSelectionEnabled = isSelect
    }

    fun setFav(isFav: Boolean) {
        showFav = isFav
    }

    /**
     * Read both while binding and at tap time, so a tap follows the mode current when it happens.
     */
    fun getFav(): Boolean {
        return showFav
    }
}
