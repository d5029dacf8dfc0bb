/*
 * Edits the location name kept in shared preferences under the key location. The label shows the
 * saved value, and tapping it copies that value into the edit field. Save with a non-empty name
 * stores it and opens or creates the database for the saved email and locationId. After one second
 * a confirmation appears, and one second later the label shows the new name and the field is
 * cleared.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentEditLocationBinding
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "EditLocationActivity"

class EditLocation : Fragment(R.layout.fragment_edit_location) {
    /**
     * Set in onCreateView and nulled in onDestroyView; binding unwraps it with !!, so it is valid
     * only while the view exists.
     */
    private var bn: FragmentEditLocationBinding? = null
    private val binding get() = bn!!
    private var sharedPref: SharedPreferences? = null
    private var isTablet = false
    private var location: String? = null
    private var locationAdapter: ArrayAdapter<String>? = null
    private var locationarray = ArrayList<String>()
    var selectedlocation: String? = null
    private val progressDialog = ProgressDialog()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
       bn = FragmentEditLocationBinding.inflate(inflater,container,false)
        sharedPref = requireActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)
        Log.i(TAG, "onCreateView: isTablet -  $isTablet")
        // Only layouts where isDrawerFixed is false show the back button. back is nullable in the
        // binding because some layout variants lack it, hence the safe calls.
        if (!isTablet) {
            binding.back?.visibility = View.VISIBLE
            binding.back?.setOnClickListener {

                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        val str = sharedPref?.getString("location", null)
        binding.locSpinner.text= str
        // An empty field gets an error message instead of being saved.
        binding.save.setOnClickListener {
            if (binding.name.text.toString().length > 0) {
                Log.i(TAG, "onOptionsItemSelected: ")
                location = binding.name.text.toString()
                closeKeyboard(binding.name)
                progressDialog.showProgress(requireContext())
                saveLocation()
            } else {
                Log.i(TAG, "onOptionsItemSelected: empty")
                binding.name.setError("Please Enter Location")
            }
        }
        binding.locSpinner.setOnClickListener {
            Log.i(TAG, "onCreateView: floor onClick")
            selectedlocation = binding.locSpinner.text.toString()
            binding.name?.setText(selectedlocation)
        }
        return binding.root
    }
    /**
     * apply makes the new value readable from the preferences at once, while the disk write
     * happens in the background.
     */
    private fun saveLocation() {
        val editor = sharedPref?.edit()
        editor?.putString("location", location)
        editor?.apply()
        updateDB()
        // Each delayed step checks bn and context again, since the view may be destroyed within
        // the two seconds; progress is hidden before that check so it does not stay up.
        binding.root.postDelayed({
            progressDialog.hideProgress()
            val root = bn?.root ?: return@postDelayed
            val ctx = context ?: return@postDelayed
            val up = ShowPopUp()
            up.confirmMessege(ctx, "Location Saved Successfully!")
            root.postDelayed({
                ShowPopUp().hideProgress()
                val b = bn ?: return@postDelayed
                b.locSpinner.text= location
                b.name.setText("")
                b.name.hint = "Enter new location"
            }, 1000)
        }, 1000)
    }

    /**
     * Opens or creates the database for the stored email and locationId; either value is null if
     * it was never saved.
     */
    private fun updateDB() {
        Log.i(TAG, "updateDB: ")
        val home = sharedPref!!.getString("locationId", null)
        val email = sharedPref!!.getString("email", null)
        val manager = DatabaseManager.getInstance()
        manager.createOrOpenDB(requireContext(), email, home)

    }

    private fun closeKeyboard(view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The view binding and preference reference are dropped with the view, and the typed location
     * is cleared too.
     */
    override fun onDestroyView() {
        bn = null
        location = null
        sharedPref = null
        selectedlocation = null

        super.onDestroyView()
    }

}
