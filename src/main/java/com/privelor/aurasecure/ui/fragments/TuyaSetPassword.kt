/*
 * Finishes registration: email, "CountryCode" and "VerificationCode" come from the arguments, the
 * user picks a password, and TuyaSetPasswordVM.register sends it. The observer tells the two
 * requests apart by response.type. A "REGISTRATION" success signs in with the same values through
 * viewModel.login, and a later successful response of any other type calls loadHome. listCallback
 * creates a home when the account has none, and callback makes it current, shows a confirmation
 * and, 1000 ms later, opens SelectFloorRoom. The has* helpers fill ShowPopUpDialog's five-item
 * checklist from the info button, the focus listener and the text watcher.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.privelor.aurasecure.R
import com.privelor.aurasecure.databinding.TuyaSetPwdFragmentBinding
import com.privelor.aurasecure.singleton.ProgressDialog
import com.privelor.aurasecure.singleton.ShowPopUp
import com.privelor.aurasecure.singleton.ShowPopUpDialog
import com.privelor.aurasecure.singleton.enable
import com.privelor.aurasecure.ui.viewmodels.TuyaSetPasswordVM
import com.privelor.tuya.CreateHome
import com.privelor.tuya.HomeModel
import com.privelor.tuya.QueryHomeList
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import java.util.ArrayList
import java.util.regex.Pattern

private const val TAG = "TuyaSetPassword"

class TuyaSetPassword : Fragment(R.layout.tuya_set_pwd_fragment), View.OnFocusChangeListener {

    private val viewModel: TuyaSetPasswordVM by activityViewModels()
    private var _binding: TuyaSetPwdFragmentBinding? = null
    private val binding get() = _binding!!
    private var isTablet = false
    /**
     * Set only in textWatcher.afterTextChanged. The confirm button starts disabled and only that
     * method enables it, so the click handler reads it after assignment.
     */
    private lateinit var password: String
    private lateinit var countryCode: String
    private lateinit var email: String
    private lateinit var verificationCode: String
    private val progressDialog = ProgressDialog()
    private lateinit var showPopUpDialog: ShowPopUpDialog
    /**
     * Holds the preferences whose "location" entry is used when a home has to be created.
     */
    private var sharedPref : SharedPreferences? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TuyaSetPwdFragmentBinding.inflate(inflater, container, false)
        sharedPref = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        observeLiveData()

        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        (activity as AppCompatActivity?)?.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.back)

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        showPopUpDialog = ShowPopUpDialog()
        // A missing argument becomes the text "null", which passes the isNotEmpty checks on the
        // button.
        email = arguments?.getString("email").toString()
        countryCode = arguments?.getString("CountryCode").toString()
        verificationCode = arguments?.getString("VerificationCode").toString()
        binding.btnConfirm.enable(false)
        binding.etPassword.addTextChangedListener(textWatcher)
        binding.etPassword.onFocusChangeListener = this

        // Opens the checklist anchored to the password field and sets all five flags from its
        // current text; an empty field clears them.
        binding.info.setOnClickListener {
            showPopUpDialog.showPasswordPopup(requireContext(), binding.etPassword)
            if (binding.etPassword.text.toString().isNotEmpty()) {
                if (hasLength(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_length(true)
                } else {
                    showPopUpDialog.setCheck_length(false)
                }
                if (hasSymbol(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_symbol(true)
                } else {
                    showPopUpDialog.setCheck_symbol(false)
                }
                if (hasUpperCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_upper(true)
                } else {
                    showPopUpDialog.setCheck_upper(false)
                }
                if (hasLowerCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_lower(true)
                } else {
                    showPopUpDialog.setCheck_lower(false)
                }
                if (hasDigit(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_number(true)
                } else {
                    showPopUpDialog.setCheck_number(false)
                }
            } else {
                showPopUpDialog.setCheck_number(false)
                showPopUpDialog.setCheck_length(false)
                showPopUpDialog.setCheck_symbol(false)
                showPopUpDialog.setCheck_upper(false)
                showPopUpDialog.setCheck_lower(false)
            }
        }
        binding.eyeVisibility.setOnClickListener {
            if (binding.etPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                // show the password
                binding.etPassword.transformationMethod =
                    null // remove password transformation method
                binding.eyeVisibility.setImageResource(R.drawable.visibility_off)
                // update the icon to visibility off
                Log.i("TuyaSetPassword", "onCreateView: visibility off")
            } else {
                // hide the password
                binding.etPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance() // add password transformation method
                binding.eyeVisibility.setImageResource(R.drawable.visibility_on)
                // update the icon to visibility on
                Log.i("TuyaSetPassword", "onCreateView: visibility on")
            }

        }
        // The request goes out only when the password and all three arguments are non-empty;
        // otherwise the tap is only logged.
        binding.btnConfirm.setOnClickListener {
            Log.i("TuyaSetPassword", "onCreated: btn clicked ")
            if (password.isNotEmpty() && email.isNotEmpty()
                && countryCode.isNotEmpty() && verificationCode.isNotEmpty()
            ) {
                Log.i("TuyaSetPassword", "onCreateView: ")
                confirmPassword()
            } else {
                Log.i("TuyaSetPassword", "onCreateView: email , cc and verification code empty")
            }
        }
        return binding.root
    }

    /**
     * The progress shown here spans registration and the login that follows. It is hidden on a
     * registration failure or when the login response arrives.
     */
    private fun confirmPassword() {
        Log.i("TuyaSetPassword", "confirmPassword: ")
        progressDialog.showProgress(requireContext())
       viewModel.register(email, countryCode, password, verificationCode)
    }

    private fun observeLiveData() {
        viewModel.stringMessage.observe(viewLifecycleOwner)
         {response ->
            val statusCode = response.status_msg
            val errorMessage = response.error_code
            val type = response.type

            Log.i("TuyaSetPassword", "observeLiveData: status $statusCode")
            Log.i("TuyaSetPassword", "observeLiveData: type $type")

            // Registration and login answer through the same stringMessage, so type decides which
            // request this is. Every type other than "REGISTRATION" is treated as the login
            // result.
            if (type == "REGISTRATION") {
                when (statusCode) {
                    "success" -> {
                        Log.i("TuyaSetPassword", "observeLiveData: Registered Successfully")
                        // Signs in with the same country code, email and password that were just
                        // registered.
                        if (email.isNotEmpty() && countryCode.isNotEmpty() && password.isNotEmpty()
                        ) {
                            login(
                            )
                        }
                    }
                    else -> {
                        progressDialog.hideProgress()
                        // The status text itself is the dialog message.
                        ShowPopUp().errorDialog(statusCode, requireActivity())
                        Log.i(
                            "TuyaSetPassword",
                            "observeLiveData: $statusCode $errorMessage"
                        )
                    }
                }
            } else {
                progressDialog.hideProgress()
                Log.i("TuyaSetPassword", "observeLiveData: LOGIN ")
                when (statusCode) {
                    "success" -> {
                        loadHome()
                        Log.i("TuyaSetPassword", "observeLiveData: Login Successfully")
                    }
                    else -> {
                        // A failed login sends the user to TuyaLoginFragment, which pops this
                        // screen first; no error dialog is shown.
                        navigateToLogin()
                    }
                }
            }

        }
    }

    /**
     * The list result arrives in listCallback.
     */
    private fun loadHome() {
        Log.i("TuyaSetPassword", "loadHome: ")
        val list = QueryHomeList()
        list.queryHome(listCallback)
    }

    /**
     * A non-empty "location" preference is passed to addHome; a null or empty one leads to
     * addDefaultHome. Both report to callback.
     */
    private fun createTuyaHome() {
        val loc = sharedPref?.getString("location", null)
        if (!loc.isNullOrEmpty()) {
            Log.i("TuyaSetPassword", "createTuyaHome: loc is $loc")
            CreateHome(callback).addHome(loc)
        } else {
            Log.i("TuyaSetPassword", "createTuyaHome: ")
            CreateHome(callback).addDefaultHome()
        }

    }

    fun setCurrentHome(homeBeans: List<HomeBean>) {
        val loc = sharedPref?.getString("location", null)
        if (loc != null) {
            val data = ArrayList(homeBeans)
            Log.i("TuyaSetPassword", "setCurrentHome: data size ${data.size}")
            data.clear()
            createTuyaHome()
        }

    }

    private fun login() {
        viewModel.login(
            countryCode, email, password
        )
    }


    private fun navigateToLogin() {
        loadFragment(TuyaLoginFragment())
    }


    /**
     * Reacts to whether the password field has focus, not to the hasFocus argument; losing focus
     * leaves the checklist as it was.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (binding.etPassword.hasFocus()) {
            showPopUpDialog.showPasswordPopup(requireContext(), binding.etPassword)
            if (binding.etPassword.text.toString().isNotEmpty()) {
                if (hasLength(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_length(true)
                } else {
                    showPopUpDialog.setCheck_length(false)
                }
                if (hasSymbol(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_symbol(true)
                } else {
                    showPopUpDialog.setCheck_symbol(false)
                }
                if (hasUpperCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_upper(true)
                } else {
                    showPopUpDialog.setCheck_upper(false)
                }
                if (hasLowerCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_lower(true)
                } else {
                    showPopUpDialog.setCheck_lower(false)
                }
                if (hasDigit(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_number(true)
                } else {
                    showPopUpDialog.setCheck_number(false)
                }
            } else {
                showPopUpDialog.setCheck_number(false)
                showPopUpDialog.setCheck_length(false)
                showPopUpDialog.setCheck_symbol(false)
                showPopUpDialog.setCheck_upper(false)
                showPopUpDialog.setCheck_lower(false)
            }
        }
    }

    /**
     * Attached only to the password field.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            Log.i("TuyaSetPassword", "beforeTextChanged: ")
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            Log.i("TuyaSetPassword", "onTextChanged: ")
            if (binding.etPassword.text.toString().isNotEmpty()) {
                // The error background is set first and swapped for the success one only when
                // checkAll reports every rule met, which also closes the checklist.
                binding.etPassword.setBackgroundResource(R.drawable.et_error_bg)
                if (hasLength(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_length(true)
                } else {
                    showPopUpDialog.setCheck_length(false)
                }
                if (hasSymbol(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_symbol(true)
                } else {
                    showPopUpDialog.setCheck_symbol(false)
                }
                if (hasUpperCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_upper(true)
                } else {
                    showPopUpDialog.setCheck_upper(false)
                }
                if (hasLowerCase(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_lower(true)
                } else {
                    showPopUpDialog.setCheck_lower(false)
                }
                if (hasDigit(binding.etPassword.text.toString())) {
                    showPopUpDialog.setCheck_number(true)
                } else {
                    showPopUpDialog.setCheck_number(false)
                }

                if (showPopUpDialog.checkAll()) {
                    showPopUpDialog.dismissPasswordLayout()
                    binding.etPassword.setBackgroundResource(R.drawable.et_success_bg)
                } else {
                    binding.etPassword.setBackgroundResource(R.drawable.et_error_bg)
                }


            } else {
                // An empty password clears all five flags and closes the checklist.
                showPopUpDialog.setCheck_number(false)
                showPopUpDialog.setCheck_length(false)
                showPopUpDialog.setCheck_symbol(false)
                showPopUpDialog.setCheck_upper(false)
                showPopUpDialog.setCheck_lower(false)
                showPopUpDialog.dismissPasswordLayout()
            }


        }

        override fun afterTextChanged(editable: Editable) {
            Log.i("TuyaSetPassword", "afterTextChanged: ")
            // afterTextChanged runs after onTextChanged, so for non-empty text the background
            // chosen here by isValidPassword is the one that stays.
            password = binding.etPassword.text.toString().trim()
            if (password.isNotEmpty()) {
                if (isValidPassword(password)) {
                    binding.etPassword.setBackgroundResource(R.drawable.et_success_bg)

                } else {
                    binding.etPassword.setBackgroundResource(R.drawable.et_error_bg)

                }
            }
            // The button needs only a non-empty password; neither the checklist nor
            // isValidPassword blocks it.
            binding.btnConfirm.enable(password.isNotEmpty())
        }

    }

    /**
     * Example: "Abc1!xyz" has 8 characters and passes; "Abc1!xy" fails.
     */
    private fun hasLength(data: CharSequence): Boolean {
        return data.toString().length >= 8
    }

    private fun hasSymbol(data: CharSequence): Boolean {
        // Accepted symbols are : ? ! @ # $ % ^ & * ( ); "Pass:1" passes and "Pass-1" does not.
        // Pattern.matches needs the whole text to match, so the .* on each side lets the one
        // character appear anywhere.
        return Pattern.matches("(.*[:?!@#\$%^&*()].*)", data.toString()) // Check for special symbols.
    }

    private fun hasUpperCase(data: CharSequence): Boolean {
        return Pattern.matches("(.*[A-Z].*)", data.toString()) // Check for any uppercase character
    }

    private fun hasLowerCase(data: CharSequence): Boolean {
        return Pattern.matches("(.*[a-z].*)", data.toString()) // Check for any lowercase character
    }

    private fun hasDigit(data: CharSequence): Boolean {
        return Pattern.matches("(.*\\d.*)", data.toString()) // Check for any digit
    }

    /**
     * Requires a lowercase letter, an uppercase letter, a digit and one listed symbol, within 6 to
     * 99 characters and no whitespace. "Abcdef1!" matches; "Abc 1!xY" fails on the space. A null
     * argument becomes "null" and fails.
     */
    fun isValidPassword(password: String?): Boolean {
        val pattern = Pattern.compile(
            "^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[\\^\\$\\*\\.\\[\\]\\{\\}\\(\\)\\?\\-“!@#%&/,><’:;|_~`])\\S{6,99}\$"
        )
        val matcher = pattern.matcher(password.toString())
        return matcher.matches()
    }

    /**
     * The binding is dropped first, then ShowPopUp's popup and progress are closed, before the
     * superclass call.
     */
    override fun onDestroyView() {
        _binding = null
        ShowPopUp().mDismiss_popup()
        ShowPopUp().hideProgress()
        super.onDestroyView()

    }

    /**
     * Pushes without popping, so back returns to this screen.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(com.privelor.aurasecure.R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(com.privelor.aurasecure.R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()

            }

        }
    }

    /**
     * Pops the top entry first, so TuyaLoginFragment takes this screen's place instead of stacking
     * on it.
     */
    private fun loadFragment(fragment: Fragment) {
        if (activity != null) {
            if (isTablet) {
                requireActivity().supportFragmentManager
                    .popBackStack()
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(com.privelor.aurasecure.R.id.settings_container, fragment)
                    .addToBackStack(null)
                    .commit()
            } else {
                requireActivity().supportFragmentManager
                    .popBackStack()
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(com.privelor.aurasecure.R.id.settings_detail_container, fragment)
                    .addToBackStack(null)
                    .commit()

            }

        }
    }

    /**
     * Only an empty list acts. A non-empty or null list leaves the user on this screen, with
     * progress already hidden by the observer.
     */
    private val listCallback: IThingGetHomeListCallback = object:
        IThingGetHomeListCallback  {

            override fun onSuccess(homeBeans: MutableList<HomeBean>?) {
                if (homeBeans?.isEmpty() == true) {
                    Log.i("TuyaSetPassword", "onSuccess: home beans is empty ")
                    createTuyaHome()
                }

            }

            override fun onError(errorCode: String?, error: String?) {
                ThreadUtils.runOnUiThread {
                    // activity?.let skips the dialog when the fragment is detached.
                    activity?.let { ShowPopUp().errorDialog(error, it) }
                }
                Log.i("TuyaSetPassword", "onError: list callback $error")
            }
        }
    private val callback: IThingHomeResultCallback = object : IThingHomeResultCallback {
        override fun onSuccess(bean: HomeBean?) {
            // The home may be created after the fragment was detached, where requireContext would
            // throw.
            if (!isAdded) return
            if (bean != null) {
                // Both the id and the name go to HomeModel, along with the SDK home instance.
                ThingHomeSdk.newHomeInstance(bean.homeId)
                HomeModel.setCurrentHome(requireContext(), bean.homeId)
                HomeModel.setCurrentTuyaHome(requireContext(), bean.name)
                Log.i(
                    "TuyaSetPassword",
                    "onSuccess: home created success ${bean.name} , ${bean.homeId}"
                )
                ShowPopUp().confirmMessege(requireActivity(),"Logged-in Successfully!")
                // The confirmation stays up for 1000 ms before the navigation.
                Handler(Looper.getMainLooper()).postDelayed({
                    ShowPopUp().hideProgress()
                    val bundle = Bundle()
                    bundle.putString("intent_from", "tuya")
                    loadFragmentBundle(SelectFloorRoom(), bundle)
                }, 1000)
            } else {
                // A null bean re-queries the list, which creates a home again only if the list is
                // still empty.
                loadHome()
            }

        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Log.i("TuyaSetPassword", "onError: $errorMsg")
            ThreadUtils.runOnUiThread {
                activity?.let { ShowPopUp().errorDialog(errorMsg, it) }
            }

        }
    }
    /**
     * Shows the up arrow when the host is an AppCompatActivity with an action bar.
     */
    private fun setupBackButton() {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

}
