/*
 * Collects SIP account details, builds a SIP account from them and reports whether registration
 * works. The register button checks through Validation that the username, password, IP address and
 * port fields are not empty. registerCallingCredentials then shows a progress dialog, passes a
 * SipAccountInfo to SipNgTest.setAccount and starts SipUA's account test. On onRegistered the
 * credentials in auraCallingCred are saved through AuthSharedPreference, unless the returned id is
 * the text "User not confirmed". onError only hides the progress dialog and logs.
 */
package com.privelor.aurasecure.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.databinding.FragmentRegisterSipUserBinding
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val TAG = "RegisterSipUser"

class RegisterSipUser : Fragment() {



    /**
     * Set just before the account test starts, so onRegistered saves the values from the most
     * recent register click.
     */
    private lateinit var auraCallingCred: AuraCallingCredentials
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Validation and ProgressDialog are created once per fragment instance and reused by every
     * click.
     */
    private val validation = Validation()
    private val prorgessDialog = ProgressDialog()
    private lateinit var binding: FragmentRegisterSipUserBinding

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

        binding = FragmentRegisterSipUserBinding.inflate(inflater,container,false)

        binding.register.setOnClickListener {

            // All four fields must pass. A single failure shows one general popup anchored to the
            // register button, with no hint of which field failed.
            if (validation.isNotNullOrEmpty(binding.username) && validation.isNotNullOrEmpty(binding.password)
                && validation.isNotNullOrEmpty(binding.ipAddress) && validation.isNotNullOrEmpty(binding.port)){

                // The IP address field is passed as domain and comes last, after the port,
                // matching the parameter order id, password, port, domain.
                registerCallingCredentials(binding.username.text.toString(),binding.password.text.toString(),
                    binding.port.text.toString(),binding.ipAddress.text.toString())

            }else{
                ShowPopUp().showPopUp(requireContext(),binding.register,"Please enter valid details")
            }
        }

        return binding.root
    }


    private fun registerCallingCredentials(id:String,password:String,port:String,domain:String){
        // AuraCallingCredentials receives the same four values in the order id, password, port,
        // domain.
        auraCallingCred = AuraCallingCredentials(id,password,port,domain)
        prorgessDialog.showProgress(requireContext())
        // run only groups the account setup into a block and executes it immediately on the
        // current thread.
        run {
            // The registrar URI is sip:<domain>:<port> and the proxy adds ";lr" after the port.
            // For example, domain pbx and port 5060 give sip:pbx:5060 and sip:pbx:5060;lr.
            val sipAccountInfoParam = SipAccountInfoParam(
                id = id,
                registrarUri = "sip:$domain:$port",
                proxyUri = "sip:$domain:$port;lr",
                realm = domain,
                userName = id,
                password = password
            )
            val accountInfo = SipAccountInfo(activationCode = "YOUR_ACTIVATION_CODE", sipAccountInfoParam)
            SipNgTest.setAccount(accountInfo)
            Log.i(TAG, "registerCallingCredentials: $id" )

        }

        // Callbacks can arrive off the main thread, so UI work is posted through runOnUiThread.
        // A callback that arrives after the fragment is detached is ignored.
        SipUA.getInstance().sipAccountTest(object : SipUA.AccountStatusTestCallBack{
            override fun onRegistered(accountId: String?) {
                // The progress dialog is hidden before the hop to the UI thread and before the
                // isAdded check, so it closes even if the fragment has gone.
                this@RegisterSipUser.endProgress()
                activity?.runOnUiThread{
                    if (!isAdded) return@runOnUiThread
                    Log.i(TAG,"------- Account registered $accountId")
                    // The callback reports an unconfirmed user through the accountId text itself,
                    // so this exact string is compared and any other value counts as success.
                    if(accountId=="User not confirmed"){
                        ShowPopUp().showPopUp(requireContext(),binding.register,"This user is not confirmed. Please try with another id")
                    }else{
                        ShowPopUp().confirmMessege(requireContext(),"Credentials verified")

                        // Credentials are persisted only on this path. A failed or unconfirmed
                        // attempt leaves whatever was saved before untouched.
                        AuthSharedPreference.setCallingCredentials(requireContext(),auraCallingCred)
                    }
                }
            }

            // Registering and status updates are only logged and keep the progress dialog open.
            override fun onRegistering(reregisteringCount: Int) {
                Log.i(TAG,"------- onRegistering $reregisteringCount")
            }

            override fun onStatus(status: String?) {
                Log.i(TAG,"------- onStatus $status")
            }
            override fun onError(errorMsg: String?) {
                this@RegisterSipUser.endProgress()
                // No popup is shown here, so after an error the user sees only the progress dialog
                // closing.
                activity?.runOnUiThread{
                    Log.i(TAG,"------- onError $errorMsg")

                }
            }
        })

    }


    /**
     * Shared by both terminal callbacks, so success and error close the same dialog instance.
     */
    private fun endProgress(){
        prorgessDialog.hideProgress()
    }



    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RegisterSipUser.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RegisterSipUser().apply {
                // Arguments stored in the Bundle survive recreation and are read back in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
