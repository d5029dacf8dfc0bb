/*
 * Final step of scene creation: names a scene whose actions and conditions were built earlier and
 * saves it. onCreateView reads the location id from shared preferences, plus the JSON strings
 * "actionData" and "conditionData" and the "sceneType" value from the arguments. Gson turns both
 * JSON strings into lists of EndpointsSceneData. Next requires a non-blank name and at least one
 * action and one condition, then calls DatabaseManager.addScene with both lists serialised back to
 * JSON. Success posts a "success" result and pops the back stack, while cancel posts "backPressed"
 * with the scene type and pops.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.FragmentSceneNameBinding
import com.privelor.aurasecure.models.EndpointsSceneData
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "SceneName"

class SceneName : Fragment(R.layout.fragment_scene_name){
    private var param1: String? = null
    private var param2: String? = null

    private var _binding:FragmentSceneNameBinding?=null
    private val binding get() = _binding!!
    private var sceneType:String?=null
    private lateinit var sharedPref: SharedPreferences
    /**
     * These lists are fields filled by addAll in onCreateView, so a second view creation on the
     * same instance appends the parsed entries again.
     */
    private var endpointsConditionList:ArrayList<EndpointsSceneData> = ArrayList()
    private var endpointsActionList:ArrayList<EndpointsSceneData> = ArrayList()
    private  var sceneName:String? = null
    private  val progressDialog=ProgressDialog()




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


        _binding = FragmentSceneNameBinding.inflate(inflater, container, false)

        sharedPref = requireActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // locId is null if no location id is stored.
        val locId = sharedPref.getString("locationId", null)



        //-------------------------------getting the data from scene---------------------------------
        val actionList = arguments?.getString("actionData")
        val conditionList = arguments?.getString("conditionData")
        sceneType = arguments?.getString("sceneType")

        Log.i(TAG, "onFragmentResult Action: $actionList")
        Log.i(TAG, "onFragmentResult Condition: $conditionList")




        //coverting the string to arrayList again
        val array: Type = object : TypeToken<ArrayList<EndpointsSceneData>>() {}.type
        // Gson returns null for a null or empty string, and the cast to ArrayList then throws, so
        // both arguments must be present.
        val actiondata = Gson().fromJson<Any>(actionList, array) as ArrayList<EndpointsSceneData>
        val conditiondata = Gson().fromJson<Any>(conditionList, array) as ArrayList<EndpointsSceneData>

        endpointsActionList.addAll(actiondata)
        endpointsConditionList.addAll(conditiondata)

        binding.next.setOnClickListener {

            sceneName = binding.name.text.toString().trim()

            Log.i(TAG, "onCreateView: "+sceneName +" "+binding.name.text.trim() +" "+sceneType+" "+endpointsActionList.size+" "+endpointsConditionList.size+" "+locId )


            // trim() removes surrounding whitespace, so a name of only spaces counts as empty.
            // sceneType must be non-null here or !! throws.
            if (binding.name.text.trim().length > 0){
                //checking if the number of actions and Conditions have any item
                if (endpointsActionList.size > 0 && endpointsConditionList.size > 0){

                    // The name is trimmed again here rather than read from sceneName; both give
                    // the same text.
                    saveSceneData(sceneType!!,binding.name.text.trim().toString(),locId,endpointsConditionList,endpointsActionList)



                }else{
                    Log.i(TAG, "onCreateView: Add action and condition ")
                    ShowPopUp().showPopUp(requireContext(),binding.name,"Please add both condition and action ")
                }
            }else{
                ShowPopUp().showPopUp(requireContext(),binding.name,"Please enter the scene name")
                Log.i(TAG, "onCreateView: scene name is empty")
            }

        }


        binding.cancel.visibility = View.VISIBLE
        // Cancel posts the backPressed result first, then pops, so the backPressed listener
        // receives the scene type.
        binding.cancel.setOnClickListener {
            Log.i(TAG, "onCreateView: back btn pressed")
            sendBackResult()
        }



        return binding.root
    }


    /**
     * The empty bundle gets sceneType added in setBackResult before it is posted.
     */
    private fun sendBackResult(){
        val bundle = Bundle()
        setBackResult(bundle)
        parentFragmentManager.popBackStack()
    }


    /**
     * This one-argument overload posts under backPressed with the scene type; the overload without
     * arguments posts an empty bundle under success.
     */
    private fun setBackResult(bundle: Bundle){
        Log.i(TAG, "setResult: back pressed")
        bundle.putString("sceneType", sceneType)
        parentFragmentManager.setFragmentResult("backPressed", bundle)
    }

    /**
     * The progress dialog is shown before the call. Both callbacks hide it before the isAdded
     * check, so it closes even after the fragment has left its activity.
     */
    private fun saveSceneData(sceneType:String, sceneName:String, location:String?, endpointsConditionList:ArrayList<EndpointsSceneData>, endpointsActionList:ArrayList<EndpointsSceneData>,){
        Log.i(TAG, "saveSceneData: condition "+Gson().toJson(endpointsConditionList))
        Log.i(TAG, "saveSceneData: action "+Gson().toJson(endpointsActionList))
        Log.i(TAG, "saveSceneData: name "+sceneName +"  type "+sceneType)

        progressDialog.showProgress(requireContext())

        // Both lists are serialised back to JSON strings, and the fourth argument is the literal
        // text "true".
        DatabaseManager.getInstance().addScene("scenes",sceneType,sceneName,"true",Gson().toJson(endpointsConditionList),Gson().toJson(endpointsActionList),
            object : CompletionHandler {
                override fun onError(error: String) {
                    progressDialog.hideProgress()
                    if (!isAdded) return
                    ShowPopUp().showPopUp(requireContext(),binding.name,"Failed to save scene!")
                }

                override fun onSuccess() {
                    progressDialog.hideProgress()
                    if (!isAdded) return
                    ShowPopUp().confirmMessege(requireContext(),"Added Scene Successfully ")
                    // The success result is set before the pop, so it is waiting when the screen
                    // below returns.
                    setBackResult()
                    parentFragmentManager.popBackStack()
                }

            })
    }

    /**
     * Posts an empty bundle under success, separate from the backPressed key used by cancel.
     */
    private fun setBackResult(){
        Log.i(TAG, "setResult: back pressed")

        parentFragmentManager.setFragmentResult("success", Bundle())


    }

    private fun setResult(bundle: Bundle){
        Log.i(TAG, "setResult: bundle ${bundle}")
        parentFragmentManager.setFragmentResult("action", bundle)
    }


    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SceneName().apply {
                // Arguments stored in the Bundle survive recreation and are read back in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
