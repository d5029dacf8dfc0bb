package com.privelor.aurasecure.ui.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "DiscoveryDevice"
/**
 * A simple [Fragment] subclass.
 * Use the [DiscoveryDevice.newInstance] factory method to
 * create an instance of this fragment.
 */
class DiscoveryDevice : Fragment() {
    /**
     * Holds the IP text read from the layout during onCreateView, and the literal "Null" before
     * that.
     */
    var s : String = "Null"
    private lateinit var ipAdd : TextView

    @SuppressLint("MissingInflatedId", "SuspiciousIndentation")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_discovery_device, container, false)
         // Read only once at view creation, so later changes to the IPAddress TextView never reach
         // s or the extra sent.
         s = view.findViewById<TextView>(R.id.IPAddress).text.toString()
        // lateinit, so any access before onCreateView throws.
        ipAdd = view.findViewById(R.id.IPAddress)

        val button = view.findViewById<CardView>(R.id.addDevice)
        button.setOnClickListener {
                Log.i(TAG, "onCreateView: button on click")
                val intent = Intent(requireActivity(), NodeSettings::class.java)

                // NodeSettings receives the address under the "IPAddress" extra key.
                intent.putExtra("IPAddress", s)
                startActivity(intent)
        }

        return view
    }

    companion object {
        /**
         * Creates a new instance of this fragment with an empty argument bundle;
         * the parameters are not used.
         *
         * @return A new instance of fragment DiscoveryDevice.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DiscoveryDevice().apply {
                arguments = Bundle().apply {
                }
            }
    }

}
