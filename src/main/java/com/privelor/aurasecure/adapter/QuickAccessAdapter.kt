/*
 * Binds each scene's name from globalScenesList into a quick_access_layout row. The click listener
 * and a fallback scene type live in the companion object, so all instances share them, and the
 * newest construction replaces them. Because globalScenesList is a public var, callers can swap in
 * a new list. Binding and counting read whichever list is current.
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
import com.privelor.aurasecure.interfaces.SceneExecuteListener
import com.privelor.aurasecure.models.ScenesListModel

/**
 * Lists scene names. A click passes the position and this adapter's scene type to the companion
 * listener.
 */
class QuickAccessAdapter(
    context: Context?,
    globalScenesList: ArrayList<ScenesListModel>,
    clickListener: SceneExecuteListener?,
    type: String
) :
    RecyclerView.Adapter<QuickAccessAdapter.MyViewHolder>() {

    private var context: Context? = null
    var globalScenesList: ArrayList<ScenesListModel> = globalScenesList
    /**
     * This is the per-instance type that clicks prefer over the shared companion value.
     */
    private val adapterSceneType: String = type

    init {
        this.context = context
        // A null listener keeps whichever listener an earlier adapter installed.
        if (clickListener != null)
            Companion.sceneExecuteListener = clickListener
        // Every construction overwrites this; clicks use the owning adapter's type when known.
        sceneType = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.quick_access_layout,
            parent,
            false
        )
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val pos = holder.bindingAdapterPosition
        holder.textView.text = globalScenesList.get(position).sceneName
    }

    override fun getItemCount(): Int {
        // RecyclerView reads this count again only after a notify call, so replacing
        // globalScenesList alone does not refresh the rows.
        return globalScenesList.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var textView: TextView = itemView.findViewById(R.id.scene_name)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * When the holder is not bound to an adapter, bindingAdapterPosition is
         * RecyclerView.NO_POSITION (-1), and that value is still passed to the listener.
         */
        override fun onClick(view: View?) {
            Companion.sceneExecuteListener.executeScene(
                bindingAdapterPosition,
                (bindingAdapter as? QuickAccessAdapter)?.adapterSceneType ?: Companion.sceneType
            )
        }
    }

    companion object {
        /**
         * This lateinit field throws on first click if no instance was ever built with a listener.
         */
        private lateinit var sceneExecuteListener: SceneExecuteListener
        private lateinit var sceneType: String
    }
}
