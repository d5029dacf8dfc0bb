/*
 * Shows a list of EndpointsVal rows, each with its name and type plus edit and delete controls. An
 * edit tap goes through the holder to the listener kept in the companion object and passes the row
 * position. It only does so when the row's name or type is non-empty. A delete tap opens a
 * confirmation popup, and confirming asks DatabaseManager to delete the row from "appliances" by
 * id and type, with the outcome only logged. The popup and its binding live in companion fields,
 * so all adapter instances share them and each new dialog replaces the previous references.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.auradatabase.models.EndpointsVal
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.AreYouSureDialogBinding
import com.privelor.aurasecure.interfaces.OnItemClickInterface

private const val TAG = "SingleRoomDeviceAdapter"

class SingleRoomDeviceAdapter(
    private var context: Context?,
    val models : ArrayList<EndpointsVal>,
    clickListener: OnItemClickInterface?
) : RecyclerView.Adapter<SingleRoomDeviceAdapter.MyViewHolder>() {

    /**
     * MyViewHolder is a nested class, so it has no implicit reference to this adapter. It reads
     * the list through bindingAdapter, and the listener from the companion, which the adapter
     * built most recently sets for every holder.
     */
    init {
        // This runs on every construction, so the holder's fallback list is the one from the
        // adapter created last.
        models1 = models
        // A null listener keeps whatever listener was set earlier; if none was ever set, the
        // lateinit field stays uninitialized.
        if (clickListener != null) {
            onClickInterface = clickListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.single_room_devices_layout, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val pos = holder.bindingAdapterPosition

        // Texts are read by the position RecyclerView passes for this bind.
        holder.name.text = models[position].name
        holder.type.text = models[position].type

        holder.delete.setOnClickListener {

               // The position is read at click time, so a row that moved after binding still
               // targets its current index; NO_POSITION (-1) shows up while the holder is detached
               // or awaiting layout, and the tap is then ignored.
               val pos = holder.bindingAdapterPosition
               if (pos != RecyclerView.NO_POSITION) AreYouSureDialog(context!!,holder,pos)
        }

    }

    override fun getItemCount(): Int {
        return models.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

        var name: TextView = itemView.findViewById(R.id.name)
        var type: TextView = itemView.findViewById(R.id.type)

        var edit:LinearLayout= itemView.findViewById(R.id.edit)
        var delete:LinearLayout = itemView.findViewById(R.id.delete)

        init {
            edit.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // This prefers the list of the adapter the holder is bound to and uses the companion
            // list only when bindingAdapter is not this adapter type.
            val rows = (bindingAdapter as? SingleRoomDeviceAdapter)?.models ?: models1!!
            val roomName = rows[bindingAdapterPosition].name
            val roomType = rows[bindingAdapterPosition].type
            val floorName = rows[bindingAdapterPosition].floor
            val homeName = rows[bindingAdapterPosition].roomname
            // The tap is dropped only when both fields are empty; for example, name "" with type
            // "Light" still fires.
            if (roomName.isNotEmpty() || roomType.isNotEmpty()) {

                onClickInterface.clickInterface(bindingAdapterPosition)
            }

        }

    }


    companion object {
        var models1 :ArrayList<EndpointsVal>? = null
        private lateinit var binding1 : AreYouSureDialogBinding
        private var popUpReject1: PopupWindow? = null
        private lateinit var onClickInterface: OnItemClickInterface
    }


    fun AreYouSureDialog(context: Context, holder: MyViewHolder, position: Int) {
        // Inflate layout for the pop-up window
         val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
         // Inflating against a new ConstraintLayout with attachToRoot false resolves the root's
         // layout params without attaching it to any parent.
         binding1 = AreYouSureDialogBinding.inflate(inflater, ConstraintLayout(context), false)
         val view = binding1.root

        // Create popup
         popUpReject1 = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

            binding1.mainHeading.text = "Are you sure you want to Delete ?"
            binding1.cancel.text = "Cancel"
            binding1.ok.text = "Delete"
            binding1.subHeading.visibility = View.GONE


            binding1.cancel.setOnClickListener {
                Log.i(TAG, "AreYouSureDialog: ")
                dismissPasswordLayout()
            }

            binding1.ok.setOnClickListener {
                DatabaseManager.getInstance()
                    .deleteController("appliances",  models[position].id ,models[position].type,object : CompletionHandler{
                        override fun onError(error: String) {
                            Log.i(TAG, "onError: failed to delete")
                        }

                        override fun onSuccess() {
                            Log.i(TAG, "onSuccess: deleted success")
                        }

                    })

                // Dismissal happens right after the request is issued, without waiting for either
                // callback.
                dismissPasswordLayout()
            }
            popUpReject1!!.contentView = binding1.root
            // Set the touchable property
            popUpReject1!!.isOutsideTouchable = true
            // Because outside touches are enabled, they arrive as ACTION_OUTSIDE; returning true
            // consumes them after dismissing.
            popUpReject1!!.setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismissPasswordLayout()
                    true // Consumed the touch event
                } else {
                    false // Event wasn't consumed
                }
            }


        // Gravity.CENTER with zero offsets centers the popup in the window that holds the delete
        // view.
        popUpReject1!!.showAtLocation(holder.delete, Gravity.CENTER,0, 0);
        // Show the popup window
        popUpReject1!!.showAsDropDown(holder.delete)
    }
    /**
     * Does nothing when no popup was created yet or it is already hidden.
     */
    private fun dismissPasswordLayout() {
        popUpReject1?.let {
            if (it.isShowing) {
                it.dismiss()
            }

        }
    }
}
