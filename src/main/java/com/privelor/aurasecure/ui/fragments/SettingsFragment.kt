/*
 * Shows a settings menu of eight entries and opens a different fragment for each one. The boolean
 * resource R.bool.isDrawerFixed picks one of two layouts. On the master-detail layout the menu
 * stays visible, and each tap marks one entry selected, gives it its alternate icon and replaces
 * the fragment in settings_container. On the single layout, each tap replaces the fragment in
 * settings_detail_container. The field id remembers the chosen master-detail entry:
 * onSaveInstanceState writes it under "selectedItemId", onViewCreated reads it back, and an
 * "add_device" argument takes priority over both the saved entry and the default profile entry.
 */
package com.privelor.aurasecure.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privelor.aurasecure.R
import com.privelor.aurasecure.ui.gallery.GalleryFragment

private const val TAG = "SettingsFragment"

/**
 * onCreateView is overridden and returns its own inflated view without calling super, so the
 * layout passed to this constructor is not the one the user sees.
 */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    /**
     * Preference file named by R.string.preference_file_key, opened in private mode inside
     * onCreateView. It stays null until then, which is why onViewCreated reads it through ?. and
     * would get null username and phone if it had not been opened.
     */
    private var sharedPref: SharedPreferences? = null
    /**
     * Copied from R.bool.isDrawerFixed in onCreateView. onViewCreated reads it to decide between
     * master-detail restore logic and single-layout setup, so onCreateView must have run first.
     */
    private var isTablet = false
    /**
     * Resource id of the menu entry last opened on the master-detail layout. It starts at 1, and
     * only master-detail paths change it. On the single layout the value saved on recreation is
     * therefore 1, and getInt hands back 1 on restore.
     */
    var id: Int? = 1

    /**
     * Only logs and delegates to the superclass. No fields are set here; isTablet and sharedPref
     * are filled in onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("SettingsFragment", "onCreate: ")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i("SettingsFragment", "onCreateView: ")


        // A boolean resource can have different values per resource qualifier, so the same build
        // chooses the master-detail or single layout from the current screen configuration. It is
        // reread on every view creation, so a rotation can switch layouts.
        isTablet = requireContext().resources.getBoolean(R.bool.isDrawerFixed)

        // Every instance of this fragment opens the same private preference file. onViewCreated
        // later reads the "username" and "phone" keys from it.
        sharedPref = requireActivity()?.getSharedPreferences( getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        val argAction = arguments?.getString("add_device", null)
        Log.i("SettingsFragment", "onCreateView: isTablet -  $isTablet")
        // Each branch inflates its layout and attaches all click listeners before returning. The
        // listeners therefore already exist when onViewCreated sets the initial or restored
        // selection.
        val view: View?
        if (isTablet) {
            view = inflater.inflate(R.layout.fragment_settings_land, container, false)
            // Master-detail wiring. Clicks replace settings_container and record the selection in
            // id.
            displayMasterDetailLayout(view)
        } else {
            Log.i("SettingsFragment", "onCreateView: mobile ")
            view = inflater.inflate(R.layout.fragment_settings, container, false)
            // Single-layout wiring. Clicks replace settings_detail_container and keep no selection
            // state.
            displaySingleLayout(view)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i("SettingsFragment", "onViewCreated: ")
        super.onViewCreated(view, savedInstanceState)
        // Read again because the copy in onCreateView is local to that method. The key and the
        // expected value are both "add_device". Missing arguments, a missing key or any other
        // value all fall through to the normal paths.
        val argAction = arguments?.getString("add_device", null)
        // Master-detail path with three cases in priority order: the add_device argument, then a
        // saved selection, then the profile entry as default.
        if(isTablet){
            // The argument beats saved state. If the arguments still carry "add_device" after a
            // rotation, the add-devices entry reopens even when the user had moved to another
            // entry.
            if (argAction == "add_device") {
                // Clears the flag on every entry and sets it only on addDevices, so exactly one
                // entry ends selected. This matches what the addDevices click handler does.
                view.findViewById<TextView>(R.id.userProfile).isSelected = false
                view.findViewById<TextView>(R.id.edit_loc).isSelected = false
                view.findViewById<TextView>(R.id.allDevices).isSelected = false
                view.findViewById<TextView>(R.id.automation).isSelected = false
                view.findViewById<TextView>(R.id.gateway).isSelected = false
                view.findViewById<TextView>(R.id.addDevices).isSelected = true
                view.findViewById<TextView>(R.id.add_con).isSelected = false
                view.findViewById<TextView>(R.id.general).isSelected = false
                // Replaces whatever is in settings_container and pushes a back-stack entry, so
                // Back returns to the previous detail fragment.
                loadFragment(SelectProtocolFragment())
                // Recorded so that onSaveInstanceState stores addDevices and a later recreation
                // lands in the saved-state branch below, unless the argument is still present.
                id = R.id.addDevices
                // Only addDevices gets its add_device_svg1 variant, and the other four
                // icon-bearing entries get their plain drawables. edit_loc and automation are not
                // touched, so they keep the icons from the layout.
                view.findViewById<TextView>(R.id.userProfile)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_svg, 0, 0, 0)
                view.findViewById<TextView>(R.id.add_con)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_controller_svg, 0, 0, 0)
                view.findViewById<TextView>(R.id.addDevices)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg1, 0, 0, 0)
                view.findViewById<TextView>(R.id.allDevices)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg, 0, 0, 0)
                view.findViewById<TextView>(R.id.gateway)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gateway_mode_svg, 0, 0, 0)
                view.findViewById<TextView>(R.id.general)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg, 0, 0, 0)
            } else {
                // Non-null when the fragment is being recreated, for example after rotation. It is
                // null on first creation, which leads to the default profile entry.
                if (savedInstanceState != null) {
                    // getInt returns 0 when "selectedItemId" is absent. Zero is not a valid
                    // resource id, so no branch matches and nothing is loaded or selected.
                    val selectedId = savedInstanceState.getInt("selectedItemId")

                    // Example: the user taps Gateway, so id becomes R.id.gateway. On rotation
                    // onSaveInstanceState stores that value, the new view arrives here with
                    // selectedId equal to R.id.gateway, GatewayModeFragment is loaded, and only
                    // the gateway icon uses gateway_mode_svg1.
                    when (selectedId) {
                        // Each branch mirrors the matching click handler in
                        // displayMasterDetailLayout: load the fragment, restore id, set the
                        // selected flag and set the icons. A new menu entry needs a branch here as
                        // well, or its selection is lost on recreation.
                        R.id.addDevices -> {

                            loadFragment(SelectProtocolFragment())
                            this@SettingsFragment.id = R.id.addDevices

                            // Only the restored entry's flag is set. The other entries are not
                            // cleared here and keep whatever selected state the freshly inflated
                            // layout gives them.
                            view.findViewById<TextView>(R.id.addDevices).isSelected = true
                            view.findViewById<TextView>(R.id.userProfile)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.user_profile_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.add_con)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_controller_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.addDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_device_svg1,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.allDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.all_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.gateway)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gateway_mode_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.general)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.general_svg,
                                    0,
                                    0,
                                    0
                                )
                        }

                        // Restores the controller entry. Its icon becomes add_controller_svg1 and
                        // the others go back to plain variants, as in the add_con click handler.
                        R.id.add_con -> {
                            this@SettingsFragment.id = R.id.add_con
                            view.findViewById<TextView>(R.id.add_con).isSelected = true
                            loadFragment(BluetoothList())
                            view.findViewById<TextView>(R.id.userProfile)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.user_profile_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.add_con)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_controller_svg1,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.addDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.allDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.all_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.gateway)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gateway_mode_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.general)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.general_svg,
                                    0,
                                    0,
                                    0
                                )
                        }

                        // Restores the all-devices entry. all_device_svg1 marks it, and the
                        // remaining icon-bearing entries get their plain drawables.
                        R.id.allDevices -> {

                            loadFragment(ManageAllDevices())
                            this@SettingsFragment.id = R.id.allDevices
                            view.findViewById<TextView>(R.id.allDevices).isSelected = true
                            view.findViewById<TextView>(R.id.userProfile)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.user_profile_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.add_con)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_controller_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.addDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.allDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.all_device_svg1,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.gateway)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gateway_mode_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.general)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.general_svg,
                                    0,
                                    0,
                                    0
                                )
                        }

                        // The automation and edit_loc branches only load the fragment, set id and
                        // mark the entry. Icons are left as inflated, just as their click handlers
                        // leave them unchanged.
                        R.id.automation -> {
                            loadFragment(GalleryFragment())
                            this@SettingsFragment.id = R.id.automation
                            view.findViewById<TextView>(R.id.automation).isSelected = true

                        }

                        // Here id is set and the entry marked before EditLocation is loaded. The
                        // order has no effect because loadFragment neither reads id nor the
                        // selected flags.
                        R.id.edit_loc -> {
                            this@SettingsFragment.id = R.id.edit_loc
                            view.findViewById<TextView>(R.id.edit_loc).isSelected = true
                            loadFragment(EditLocation())
                        }

                        // Restores the gateway entry, marked by gateway_mode_svg1.
                        R.id.gateway -> {

                            loadFragment(GatewayModeFragment())
                            this@SettingsFragment.id = R.id.gateway
                            view.findViewById<TextView>(R.id.gateway).isSelected = true
                            view.findViewById<TextView>(R.id.userProfile)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.user_profile_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.add_con)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_controller_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.addDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.allDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.all_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.gateway)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gateway_mode_svg1,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.general)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.general_svg,
                                    0,
                                    0,
                                    0
                                )
                        }

                        // Restores the general entry, marked by general_svg1.
                        R.id.general -> {
                            loadFragment(General())
                            this@SettingsFragment.id = R.id.general
                            view.findViewById<TextView>(R.id.general).isSelected = true
                            view.findViewById<TextView>(R.id.userProfile)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.user_profile_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.add_con)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_controller_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.addDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.allDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.all_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.gateway)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gateway_mode_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.general)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.general_svg1,
                                    0,
                                    0,
                                    0
                                )
                        }

                        // Goes through openDefaultFragment instead of loadFragment. Both perform
                        // the same replace on settings_container, so the result is identical.
                        R.id.userProfile -> {
                            this@SettingsFragment.id = R.id.userProfile
                            view.findViewById<TextView>(R.id.userProfile).isSelected = true
                            openDefaultFragment(UserInfoFragment())
                            view.findViewById<TextView>(R.id.userProfile)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.user_profile_svg1,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.add_con)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_controller_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.addDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.add_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.allDevices)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.all_device_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.gateway)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gateway_mode_svg,
                                    0,
                                    0,
                                    0
                                )
                            view.findViewById<TextView>(R.id.general)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.general_svg,
                                    0,
                                    0,
                                    0
                                )
                        }
                    }
                } else {
                    // First creation with no argument selects the profile entry by default. It
                    // also sets id, so a later save stores R.id.userProfile rather than the
                    // initial 1.
                    this@SettingsFragment.id = R.id.userProfile
                    view.findViewById<TextView>(R.id.userProfile).isSelected = true
                    openDefaultFragment(UserInfoFragment())
                    // Same icon set as the userProfile click handler: user_profile_svg1 for this
                    // entry and plain drawables for the four other icon-bearing entries.
                    view.findViewById<TextView>(R.id.userProfile)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.user_profile_svg1,
                            0,
                            0,
                            0
                        )
                    view.findViewById<TextView>(R.id.add_con)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.add_controller_svg,
                            0,
                            0,
                            0
                        )
                    view.findViewById<TextView>(R.id.addDevices)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg, 0, 0, 0)
                    view.findViewById<TextView>(R.id.allDevices)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg, 0, 0, 0)
                    view.findViewById<TextView>(R.id.gateway)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.gateway_mode_svg,
                            0,
                            0,
                            0
                        )
                    view.findViewById<TextView>(R.id.general)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg, 0, 0, 0)
                }
            }
        }else {
                // Single layout with the add_device argument opens SelectProtocolFragment in
                // settings_detail_container straight away. The profile entry and username line are
                // then not filled in.
                if (argAction == "add_device") {
                    loadSingleFragment(SelectProtocolFragment())
                } else {
                    // Otherwise the profile entry is marked and the username line is filled from
                    // preferences. No fragment is loaded into the detail container on this path.
                    view.findViewById<TextView>(R.id.userProfile).isSelected = true
                    val name = view.findViewById<TextView>(R.id.username)
                    // Both values come from sharedPref, which onCreateView opened. With sharedPref
                    // null, both reads yield null and the text is left as inflated.
                    val userName = sharedPref?.getString("username", null)
                    val phone = sharedPref?.getString("phone", null)
                    // Only username is checked before writing. The phone value is inserted as it
                    // is, so for username A and phone P the view reads "A | P".
                    if (userName != null) {
                        name.text = "$userName | $phone"
                    }

                }
            }
        }





    /**
     * Runs after onViewCreated. It only logs, since the selection is already restored from the
     * Bundle in onViewCreated.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        Log.i("SettingsFragment", "onViewStateRestored: ")
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Only logs and delegates. The activity is not yet available for fragment transactions before
     * this call.
     */
    override fun onAttach(context: Context) {
        Log.i("SettingsFragment", "onAttach: ")
        super.onAttach(context)

    }



    /**
     * Only logs and delegates. No selection or data is refreshed on resume, so the detail fragment
     * stays as the last transaction left it.
     */
    override fun onResume() {
        Log.i("SettingsFragment", "onResume: ")
        super.onResume()


    }

    /**
     * Only logs and delegates to the superclass.
     */
    override fun onStart() {
        Log.i("SettingsFragment", "onStart: ")
        super.onStart()
    }


    /**
     * Wires the single layout. Each entry replaces the fragment in settings_detail_container
     * through loadSingleFragment, with no selection flags, icon changes or id updates. The
     * controller entry here is R.id.addController, while the master-detail layout uses
     * R.id.add_con. The ?. calls skip a listener if the view or entry is missing.
     */
    private fun displaySingleLayout(view: View?) {
        // A new fragment instance is created on every tap, and every tap adds a back-stack entry.
        // Tapping the same entry three times therefore needs three Back presses to undo.
        view?.findViewById<TextView>(R.id.userProfile)?.setOnClickListener {
            loadSingleFragment(UserInfoFragment())
        }

        view?.findViewById<TextView>(R.id.addDevices)?.setOnClickListener {
            loadSingleFragment(SelectProtocolFragment())
        }

        view?.findViewById<TextView>(R.id.edit_loc)?.setOnClickListener {
            loadSingleFragment(EditLocation())

        }
        view?.findViewById<TextView>(R.id.allDevices)?.setOnClickListener {
            loadSingleFragment(ManageAllDevices())
        }

        view?.findViewById<TextView>(R.id.automation)?.setOnClickListener {
            loadSingleFragment(GalleryFragment())
        }

        view?.findViewById<TextView>(R.id.gateway)?.setOnClickListener {
            loadSingleFragment(GatewayModeFragment())
        }

        view?.findViewById<TextView>(R.id.general)?.setOnClickListener {
            loadSingleFragment(General())


        }
        view?.findViewById<TextView>(R.id.addController)?.setOnClickListener {
            loadSingleFragment(BluetoothList())
        }

    }

    /**
     * Wires the master-detail layout. Every handler sets isSelected so that only its own entry is
     * true, loads its fragment into settings_container and stores its resource id in id. Six of
     * the eight handlers also give their entry the drawable ending in 1 and reset the other five
     * icon-bearing entries. A new entry must be added to every handler's flag list and to the
     * restore branches in onViewCreated.
     */
    private fun displayMasterDetailLayout(view: View?) {
        // Inside each lambda, view is used without ?. because the lambda is only passed when the
        // ?. chain found a non-null view, and Kotlin smart-casts the parameter to non-null there.
        view?.findViewById<TextView>(R.id.userProfile)?.setOnClickListener {

            view.findViewById<TextView>(R.id.userProfile).isSelected = true
            view.findViewById<TextView>(R.id.addDevices).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = false
            view.findViewById<TextView>(R.id.gateway).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = false
            view.findViewById<TextView>(R.id.add_con).isSelected = false
            view.findViewById<TextView>(R.id.general).isSelected = false
            // Replaces settings_container the same way loadFragment does. The id assignment
            // follows it, so id changes even if the load returns early.
            openDefaultFragment(UserInfoFragment())
            id = R.id.userProfile
            view.findViewById<TextView>(R.id.userProfile)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_svg1, 0, 0, 0)
            view.findViewById<TextView>(R.id.add_con)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_controller_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.addDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.allDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.gateway)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gateway_mode_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.general)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg, 0, 0, 0)

        }

        // Flags are cleared for all eight entries before addDevices is set true, so the order of
        // these assignments does not matter.
        view?.findViewById<TextView>(R.id.addDevices)?.setOnClickListener {
            view.findViewById<TextView>(R.id.userProfile).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = false
            view.findViewById<TextView>(R.id.gateway).isSelected = false
            view.findViewById<TextView>(R.id.addDevices).isSelected = true
            view.findViewById<TextView>(R.id.add_con).isSelected = false
            view.findViewById<TextView>(R.id.general).isSelected = false
            // Loads SelectProtocolFragment into settings_container and adds a back-stack entry, so
            // Back returns to the previous detail fragment.
            loadFragment(SelectProtocolFragment())
            id = R.id.addDevices
            view.findViewById<TextView>(R.id.userProfile)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.add_con)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_controller_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.addDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg1, 0, 0, 0)
            view.findViewById<TextView>(R.id.allDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.gateway)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gateway_mode_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.general)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg, 0, 0, 0)


        }

        // Only the selection flags and the detail fragment change here. Icons keep whatever
        // variants the previous handler set, so the icon marked earlier stays in its alternate
        // form.
        view?.findViewById<TextView>(R.id.edit_loc)?.setOnClickListener {
            view.findViewById<TextView>(R.id.addDevices).isSelected = false
            view.findViewById<TextView>(R.id.userProfile).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = false
            view.findViewById<TextView>(R.id.gateway).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = true
            view.findViewById<TextView>(R.id.add_con).isSelected = false
            view.findViewById<TextView>(R.id.general).isSelected = false
            loadFragment(EditLocation())
            id = R.id.edit_loc

        }

        // Here id is assigned before loading, the reverse of most handlers. loadFragment does not
        // read id, so the order does not change the result.
        view?.findViewById<TextView>(R.id.add_con)?.setOnClickListener {
            view.findViewById<TextView>(R.id.addDevices).isSelected = false
            view.findViewById<TextView>(R.id.userProfile).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = false
            view.findViewById<TextView>(R.id.gateway).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = false
            view.findViewById<TextView>(R.id.add_con).isSelected = true
            view.findViewById<TextView>(R.id.general).isSelected = false
            id = R.id.add_con
            loadFragment(BluetoothList())
            view.findViewById<TextView>(R.id.userProfile)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.add_con)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_controller_svg1, 0, 0, 0)
            view.findViewById<TextView>(R.id.addDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.allDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.gateway)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gateway_mode_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.general)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg, 0, 0, 0)

        }
        // All-devices entry. all_device_svg1 marks it, and the other icon-bearing entries are
        // reset to their plain drawables.
        view?.findViewById<TextView>(R.id.allDevices)?.setOnClickListener {
            view.findViewById<TextView>(R.id.gateway).isSelected = false
            view.findViewById<TextView>(R.id.addDevices).isSelected = false
            view.findViewById<TextView>(R.id.userProfile).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = true
            view.findViewById<TextView>(R.id.add_con).isSelected = false
            view.findViewById<TextView>(R.id.general).isSelected = false
            loadFragment(ManageAllDevices())
            id = R.id.allDevices

            view.findViewById<TextView>(R.id.userProfile)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.add_con)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_controller_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.addDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.allDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg1, 0, 0, 0)
            view.findViewById<TextView>(R.id.gateway)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gateway_mode_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.general)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg, 0, 0, 0)
        }

        // Like edit_loc, this handler changes only the flags, the fragment and id. The icon
        // variants from earlier taps remain.
        view?.findViewById<TextView>(R.id.automation)?.setOnClickListener {
            view.findViewById<TextView>(R.id.addDevices).isSelected = false
            view.findViewById<TextView>(R.id.userProfile).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = true
            view.findViewById<TextView>(R.id.gateway).isSelected = false
            view.findViewById<TextView>(R.id.add_con).isSelected = false
            view.findViewById<TextView>(R.id.general).isSelected = false
            loadFragment(GalleryFragment())
            id = R.id.automation
        }

        // Gateway entry. gateway_mode_svg1 marks it, and the other icon-bearing entries are reset.
        view?.findViewById<TextView>(R.id.gateway)?.setOnClickListener {

            view.findViewById<TextView>(R.id.addDevices).isSelected = false
            view.findViewById<TextView>(R.id.userProfile).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = false
            view.findViewById<TextView>(R.id.gateway).isSelected = true
            view.findViewById<TextView>(R.id.add_con).isSelected = false
            view.findViewById<TextView>(R.id.general).isSelected = false
            loadFragment(GatewayModeFragment())
            id = R.id.gateway
            view.findViewById<TextView>(R.id.userProfile)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.add_con)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_controller_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.addDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.allDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.gateway)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gateway_mode_svg1, 0, 0, 0)
            view.findViewById<TextView>(R.id.general)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg, 0, 0, 0)

        }

        // General entry. general_svg1 marks it, and the other icon-bearing entries are reset.
        view?.findViewById<TextView>(R.id.general)?.setOnClickListener {
            view.findViewById<TextView>(R.id.addDevices).isSelected = false
            view.findViewById<TextView>(R.id.userProfile).isSelected = false
            view.findViewById<TextView>(R.id.edit_loc).isSelected = false
            view.findViewById<TextView>(R.id.allDevices).isSelected = false
            view.findViewById<TextView>(R.id.automation).isSelected = false
            view.findViewById<TextView>(R.id.gateway).isSelected = false
            view.findViewById<TextView>(R.id.add_con).isSelected = false
            view.findViewById<TextView>(R.id.general).isSelected = true
            loadFragment(General())
            id = R.id.general
            view.findViewById<TextView>(R.id.userProfile)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.add_con)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_controller_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.addDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.allDevices)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_device_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.gateway)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gateway_mode_svg, 0, 0, 0)
            view.findViewById<TextView>(R.id.general)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_svg1, 0, 0, 0)
        }
    }


    /**
     * Hides the action bar's up arrow when the host is an AppCompatActivity. If there is no
     * support action bar, the ?. turns the call into a no-op.
     */
    private fun setupBackButton() {
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity?)!!.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * Attaches the bundle before the transaction because a fragment's arguments cannot be replaced
     * once it has been added and its state saved. Like loadSingleFragment, it targets
     * settings_detail_container.
     */
    private fun loadFragmentBundle(fragment: Fragment, bundle: Bundle) {
        // Set the arguments bundle to the fragment
        fragment.arguments = bundle

        // activity?.let skips the whole transaction when the fragment is detached, so
        // requireActivity() inside the block does not throw at that point.
        activity?.let {
            // Load the fragment into the container
            val transaction =
                requireActivity().supportFragmentManager.beginTransaction()
            // The transaction runs on the activity's fragment manager, so the new fragment is
            // managed by the activity rather than as a child of this fragment. replace removes
            // whatever fragment the container held.
            transaction.replace(
                R.id.settings_detail_container,
                fragment
            )
            // Lets Back undo this replace. The null name means the entry cannot be popped by name.
            transaction.addToBackStack(null)
            // commit() schedules the transaction to run later on the main thread. If the activity
            // has already saved its state it throws IllegalStateException, which reaches the
            // caller here.
            transaction.commit()
        }
    }

    /**
     * Loader for the single layout. It performs the same transaction as loadFragmentBundle on
     * settings_detail_container, but leaves the fragment's arguments as they are.
     */
    private fun loadSingleFragment(fragment: Fragment) {

        activity?.let {
            // Load the fragment into the container
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.settings_detail_container,
                fragment
            )
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * Loader for the master-detail layout. It replaces settings_container on the activity's
     * fragment manager and adds a back-stack entry.
     */
    private fun loadFragment(fragment: Fragment) {
        try {
            // Load the fragment into the container
            if (context == null || activity == null || !isAdded) {
                return
            }
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.settings_container,
                fragment
            )
            transaction.addToBackStack(null)
            transaction.commit()

        } catch (e: Exception){
            Log.e("SettingsFragment", "loadFragment: ",e )

        }
    }

    /**
     * Behaves the same as loadFragment, with the same guard, container, back-stack entry and log
     * text. It is used for the profile entry.
     */
    private fun openDefaultFragment(fragment: Fragment) {
        try {

            // Same early return as in loadFragment for a detached or not-yet-added fragment.
            if (context == null || activity == null || !isAdded) {

                return
            }
            // Load the fragment into the container
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.settings_container,
                fragment
            )
            transaction.addToBackStack(null)
            transaction.commit()

        } catch (e: Exception){
            Log.e("SettingsFragment", "loadFragment: ",e )
        }
    }


    /**
     * Only logs and delegates. The listeners attached in onCreateView go away with the destroyed
     * view.
     */
    override fun onDestroyView() {
        Log.i("SettingsFragment", "onDestroyView: ")
        super.onDestroyView()
    }

    /**
     * Only logs and delegates to the superclass.
     */
    override fun onDestroy() {
        Log.i("SettingsFragment", "onDestroy: ")
        super.onDestroy()
    }

    /**
     * Stores the current entry so that the master-detail branch of onViewCreated can reopen it
     * when the view is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // id!! throws NullPointerException if id has been set to null. Within this class it only
        // ever holds 1 or a menu entry's resource id.
        outState.putInt("selectedItemId", id!!)
    }
}
