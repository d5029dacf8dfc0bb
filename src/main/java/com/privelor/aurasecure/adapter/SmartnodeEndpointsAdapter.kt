/*
 * Shows one editable card per smart-node endpoint and collects the floor, room, name and type the
 * user enters on each. Every adapter instance writes its constructor arguments into companion
 * fields. All holders, and any later instance, therefore share one context, one endpoint list and
 * four position-keyed maps, which are never cleared here. Each holder's watchers and dropdown fill
 * those maps as the user edits, getValue reads them back per position, and the switch posts a
 * power command straight to the endpoint's IP. The adapter must be built before its first holder,
 * because holders read the shared context.
 */
package com.privelor.aurasecure.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import android.widget.Toolbar

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.VolleyError
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyUtils
import com.privelor.aurasecure.models.SmartnodeEndpointsModel

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class SmartnodeEndpointsAdapter(private var context1: Context?, all_state1: Boolean, smartnodeEndpoints1: ArrayList<SmartnodeEndpointsModel>) : RecyclerView.Adapter<SmartnodeEndpointsAdapter.MyViewHolder>(), VolleyResponseListener {

    companion object{
        private var context : Context? = null
        var all_state: Boolean? = false
        var smartnodeEndpoints : ArrayList<SmartnodeEndpointsModel> = ArrayList()
        private const val TAG = "SmartnodeEndpointsAdapter"
        private val volleyResponseListener: VolleyResponseListener? =null
        private var response: String? = null
        /**
         * These maps are keyed by adapter position, and an entry appears only once that card's
         * field has changed, so an untouched card has no key and getValue returns the placeholder
         * for it.
         */
        var roomname : HashMap<Int, String> = HashMap()
        var floor_name :  HashMap<Int, String> = HashMap()
        var device_name_array : HashMap<Int, String> = HashMap()
        var selectedItem : HashMap<Int,String>  = HashMap()
        /**
         * These are the labels for the type dropdown; selectedItem stores the chosen label string,
         * not its index.
         */
        var type_array = arrayOf("Light","Fan","TV","Curtain","Door Lock","Ac","Motion Sensor","Temperature Sensor","Door/Window Sensor","Smoke Sensor","Lux Sensor")
    }
    /**
     * Runs on each construction and replaces the shared fields for every existing holder as well.
     */
    init {
        context = context1
        all_state = all_state1
        smartnodeEndpoints = smartnodeEndpoints1
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var on: SwitchCompat = itemView.findViewById(R.id.btn_switch)
        var heading : Toolbar = itemView.findViewById(R.id.toolbar)
        var floor : AutoCompleteTextView = itemView.findViewById(R.id.floor)
        var room : AutoCompleteTextView = itemView.findViewById(R.id.room)
        var name : EditText = itemView.findViewById(R.id.name)
        var type : AutoCompleteTextView = itemView.findViewById(R.id.type)
        var ll : LinearLayout = itemView.findViewById(R.id.ll)

        override fun onClick(v: View?) {
        }

        init {
            itemView.setOnClickListener(this)
            room.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                    // Stores the trimmed text under the holder's current position; the trim drops
                    // leading and trailing characters up to a space, so "  Kitchen \n" becomes
                    // "Kitchen". An unbound holder reports position -1, which becomes its own key.
                    roomname[bindingAdapterPosition] = s.toString().trim { it <= ' ' }
                        Log.d("TAG", "onTextChanged: room-name "+s.toString().trim { it <= ' ' } +"size"+roomname.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            name.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                    // Same scheme as the room watcher, keyed into device_name_array.
                    device_name_array[bindingAdapterPosition] = s.toString().trim { it <= ' ' }
                        Log.d("TAG", "onTextChanged: device-name "+s +"size"+device_name_array.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            floor.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                    // Same scheme again, keyed into floor_name.
                    floor_name[bindingAdapterPosition] = s.toString().trim { it <= ' ' }
                    Log.i("TAG", "onTextChanged: floor num "+s +" size "+floor_name.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // Reads the shared context set by the adapter's init, so the !! throws if no adapter
            // was built with a non-null context first.
            type.setAdapter(ArrayAdapter(context!!, R.layout.custom_dropdown_item, type_array))
            type.requestFocus()
            // With touch focus off, a tap reaches the click listener below and opens the list
            // instead of a keyboard.
            type.isFocusableInTouchMode = false
            type.setOnClickListener {
                type.showDropDown()
            }
            type.setOnItemClickListener{_, _,position, _ ->
                try {
                    // Maps the tapped row back to its label, for example row 2 gives "TV".
                    selectedItem[bindingAdapterPosition] = type.adapter.getItem(position).toString()
                    Log.i("TAG", "ViewHolder: selected item $selectedItem , size ${selectedItem.size}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            on.setOnCheckedChangeListener { _, isChecked ->
                val model = smartnodeEndpoints[bindingAdapterPosition]
                    Log.i("TAG", "ViewHolder: " + model.device_type)
                    // Checked sends value "1" and unchecked sends "0", both under function
                    // "power".
                    if (isChecked) {
                        response = requestTest(
                            model.address,
                            model.ip!!,
                            "power",
                            "1",
                            context,
                            volleyResponseListener
                        )
                    } else {
                        response = requestTest(
                            model.address,
                            model.ip!!,
                            "power",
                            "0",
                            context,
                            volleyResponseListener
                        )
                    }
                    // Holds the request body that was just sent, not the endpoint's reply.
                    Log.i("TAG", "onBindViewHolder: $response")
            }
        }
        /**
         * Builds {"control":{appId:{"function":type,"value":state}}} and POSTs it to port 9980 of
         * ip over plain HTTP. It returns the body string; a JSONException while building skips the
         * request and yields null.
         */
        private fun requestTest(appId: String?, ip: String, type: String, state: String, context: Context?, volleyResponseListener: VolleyResponseListener?): String? {
            val main = JSONObject()
            val control = JSONObject()
            val data = JSONObject()
            try {
                // control is attached before it is filled; org.json keeps the reference, so the
                // later puts still show up in main.
                main.put("control", control)
                control.put(appId, data)
                data.put("function", type)
                data.put("value", state)
                val url = "http://$ip:9980/api/0000/auc"
                VolleyUtils.getInstance().makeJsonObjectRequest(context, Request.Method.POST, url, main.toString(), volleyResponseListener)
                return main.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            (LayoutInflater.from(parent.context)
                .inflate(R.layout.smartnode_endpoint_details_layout, parent, false))
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null all_state is treated like false and shows the section.
        if(all_state ==true){
            holder.ll.visibility = View.GONE
        }else{
            holder.ll.visibility = View.VISIBLE
        }
        val i = position+1
        // Titles count from one with no space, for example position 0 gives "Endpoints1".
        holder.heading.title = ("Endpoints$i")
    }

    /**
     * Counts the shared list, which a later adapter instance may replace.
     */
    override fun getItemCount() = smartnodeEndpoints.size
    override fun onResponse(response: String?) {
        // Uses the shared context from the latest construction.
        Toast.makeText(context, "Successful", Toast.LENGTH_SHORT).show()
    }

    override fun onError(message: VolleyError?) {
    }

    /**
     * Gives every position its own view type, so a recycled holder is reused only at the same
     * position and keeps that card's field contents.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    /**
     * The id equals the position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @Throws(IndexOutOfBoundsException::class)
    fun getValue(position: Int, old_size : Int): SmartnodeEndpointsModel {
        // This checks that each map has an entry for this position. If any map lacks one, a
        // placeholder model tagged "error" is returned.
        return if(floor_name.containsKey(position) && device_name_array.containsKey(position) && selectedItem.containsKey(position) && roomname.containsKey(position)){
            // Argument order is floor, device name, type, room, then the status text.
            SmartnodeEndpointsModel(
                floor_name[position],
                device_name_array[position],
                selectedItem[position],
                roomname[position],"no error"
            )
        }else{
            SmartnodeEndpointsModel("a","b","c","d","error")
        }
    }
}
