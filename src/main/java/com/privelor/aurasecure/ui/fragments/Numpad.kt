/*
 * Shows a keypad whose cards build up a string in input_string. The digit, star and hash cards
 * each append their character, and the cancel card empties the string. The OK card warns with a
 * toast when nothing was typed and otherwise calls the activity's back handling to leave the
 * keypad. The typed string is held only by this fragment instance.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class Numpad : Fragment() {


    /**
     * A fragment field rather than view state, so text typed before the view is recreated on the
     * same instance is still there.
     */
    private val input_string = StringBuilder()
    /**
     * Each of these holds the single character that one keypad card appends.
     */
    val number1 = "1"
    val number2 = "2"
    val number3 = "3"
    val number4 = "4"
    val number5 = "5"
    val number6 = "6"
    val number7 = "7"
    val number8 = "8"
    val number9 = "9"
    val numberStar = "*"
    val number0 = "0"
    val numberHash = "#"
    val numberCancel = "C"

    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment


        val v=inflater.inflate(R.layout.fragment_numpad, container, false)

        v.findViewById<CardView>(R.id.number1).setOnClickListener {
            input_string.append(number1)

        }

        v.findViewById<CardView>(R.id.number2).setOnClickListener {
            input_string.append(number2)
        }

        v.findViewById<CardView>(R.id.number3).setOnClickListener {
            input_string.append(number3)
        }

        v.findViewById<CardView>(R.id.number4).setOnClickListener {
            input_string.append(number4)
        }

        v.findViewById<CardView>(R.id.number5).setOnClickListener {
            input_string.append(number5)
        }

        v.findViewById<CardView>(R.id.number6).setOnClickListener {
            input_string.append(number6)
        }

        v.findViewById<CardView>(R.id.number7).setOnClickListener {
            input_string.append(number7)
        }

        v.findViewById<CardView>(R.id.number8).setOnClickListener {

            input_string.append(number8)
        }

        v.findViewById<CardView>(R.id.number9).setOnClickListener {
            input_string.append(number9)
        }

        v.findViewById<CardView>(R.id.numberStar).setOnClickListener {
            input_string.append(numberStar)
        }

        v.findViewById<CardView>(R.id.number0).setOnClickListener {
            input_string.append(number0)
        }

        v.findViewById<CardView>(R.id.numberHash).setOnClickListener {
            input_string.append(numberHash)
        }

        v.findViewById<CardView>(R.id.numberCancel).setOnClickListener {
            // clear() empties the whole string; there is no single-character delete.
            input_string.clear()
        }

        v.findViewById<CardView>(R.id.numberOk).setOnClickListener {
            // Only empty input is rejected. Any non-empty sequence, for example "*#", passes,
            // since no length or format is checked.
            if(input_string.toString().isEmpty()){
                Toast.makeText(activity, "Keypad empty. Please enter number", Toast.LENGTH_SHORT).show()
            }else{
                // activity is null once the fragment is detached; in that case the safe call skips
                // the back handling and only the log runs.
                activity?.onBackPressed()
                Log.i("Numpad", "onCreate: Dismiss")

            }
        }

        return v
    }

}
