/*
 * Shows a dialog for picking the type of a new automation and opens the configuration screen for
 * that type while the location has fewer automations than the limit. On view creation it reads the
 * location id from shared preferences and disables the four type buttons. It then starts an
 * asynchronous fetch of that location's automation list. Each type button starts another fetch and
 * compares the size of the list already held against automationCountLimit. It then either shows a
 * limit popup or replaces automationLayout with NewAutomationConfig. The fetch callbacks store the
 * list and re-enable the buttons on the UI thread.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentNewAutomationBinding
import com.privelor.aurasecure.singleton.ShowPopUp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "NewAutomation"

class NewAutomation : DialogFragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var sharedPref: SharedPreferences
    private lateinit var locationId: String
    /**
     * Holds the list from the latest successful fetch. It stays empty until the first onSuccess,
     * so the count is zero before then and after fetches that only fail.
     */
    private var getAutomationList: MutableList<AutomationModel> = mutableListOf()

    private lateinit var binding: FragmentNewAutomationBinding

    /**
     * Maximum number of automations per location. With 5, a click is refused when the held list
     * has 5 or more entries; with 4 entries the config screen opens.
     */
    private var automationCountLimit:Int = 5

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
    ): View? {
        binding = FragmentNewAutomationBinding.inflate(inflater,container,false)

        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE)

        // If the key is missing, getString returns null and toString turns it into the text
        // "null". The fetch path then becomes automation/automated-actions/null instead of failing
        // here.
        locationId = sharedPref .getString("locationId", null).toString()

        // The type buttons stay disabled until the first fetch of the automation list completes.
        setTypeButtonsEnabled(false)
        getAutomationListByLocation()


        binding.mop.setOnClickListener {

            // getAutomationListByLocation starts a new fetch but returns the size of the list held
            // before that fetch finishes. The check therefore uses the result of an earlier fetch,
            // or zero if none has succeeded.
            if (getAutomationListByLocation() >= automationCountLimit){
                ShowPopUp().confirmMessege(requireContext(),"Max $automationCountLimit automation allowed")
            }else {
                // The first argument names the automation type for NewAutomationConfig. The other
                // three buttons differ only in this text.
                val newFragment = NewAutomationConfig.newInstance("MOP", "Plugin")
                val manager = parentFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.automationLayout, newFragment)
                // Adding the replace to the back stack lets back navigation reverse it and show
                // this type list again.
                transaction.addToBackStack(null)
                transaction.commit()
            }

        }


        binding.armDisarm.setOnClickListener {
            if (getAutomationListByLocation() >= automationCountLimit){
                ShowPopUp().confirmMessege(requireContext(),"Max $automationCountLimit automation allowed")
            }else {
                val newFragment = NewAutomationConfig.newInstance("Arm/Disarm", "Plugin")
                val manager = parentFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.automationLayout, newFragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }

        binding.bypass.setOnClickListener {
            if (getAutomationListByLocation() >= automationCountLimit){
                ShowPopUp().confirmMessege(requireContext(),"Max $automationCountLimit automation allowed")
            }else {
                val newFragment = NewAutomationConfig.newInstance("Bypass", "Plugin")
                val manager = parentFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.automationLayout, newFragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }

        binding.mopArmDisarm.setOnClickListener {
            if (getAutomationListByLocation() >= automationCountLimit){
                ShowPopUp().confirmMessege(requireContext(),"Max $automationCountLimit automation allowed")
            }else {
                val newFragment = NewAutomationConfig.newInstance("MOP Arm/Disarm", "Plugin")
                val manager = parentFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.automationLayout, newFragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }


        binding.close.setOnClickListener {
            dismiss()
        }


        return binding.root
    }


    /**
     * Starts a fetch of automation/automated-actions/<locationId> and returns at once with the
     * size of the list held before that fetch; the callbacks run later. Both callbacks re-enable
     * the type buttons, so a failed fetch still unlocks them and leaves the previous list in
     * place.
     */
    private fun getAutomationListByLocation():Int{

        DatabaseManager.getInstance()
            .getArrayList("automation/automated-actions/$locationId", AutomationModel::class.java,
                object : ArrayListCompletionHandler<AutomationModel>
                {
                    override fun onError(error: String?) {
                        Log.i(TAG, "getAutomationList: Error fetching data")
                        setTypeButtonsEnabled(true)
                    }

                    override fun onSuccess(resultList: List<AutomationModel>) {
                        // Replaces the whole held list, so the next count reflects this fetch.
                        getAutomationList = resultList as MutableList<AutomationModel>
                        setTypeButtonsEnabled(true)
                    }
                })
        return getAutomationList.size
    }

    private fun setTypeButtonsEnabled(enabled: Boolean) {
        // Posting to the root view's message queue applies the change on the UI thread, so the
        // database callbacks can call this from any thread.
        binding.root.post {
            binding.mop.isEnabled = enabled
            binding.armDisarm.isEnabled = enabled
            binding.bypass.isEnabled = enabled
            binding.mopArmDisarm.isEnabled = enabled
        }
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment NewAutomation.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            NewAutomation().apply {
                // Arguments go into a Bundle so they survive recreation of the fragment; onCreate
                // reads them back into param1 and param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
