/*
 * Drives the device-cloud account flows end to end under Robolectric, first through the account
 * view models alone and then through the real screens hosted in BottomActivity. Every cloud call
 * reports back asynchronously, so each step idles the main looper before it reads a view model's
 * stringMessage or checks the current fragment. Verification codes are never known in advance:
 * mailedCode reads them back from the cloud's log, so a code must be requested and the looper
 * idled before it is read. The screen tests share the lateinit main activity, which startApp must
 * set before any screen helper runs, and they read the visible fragment from
 * settings_detail_container.
 */
package com.privelor.tuya

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.privelor.aurasecure.models.TuyaResponse
import com.privelor.aurasecure.ui.viewmodels.TuyaForgotPaswdVM
import com.privelor.aurasecure.ui.viewmodels.TuyaLoginVM
import com.privelor.aurasecure.ui.viewmodels.TuyaRegisterVM
import com.privelor.aurasecure.ui.viewmodels.TuyaResetPwdVM
import com.privelor.aurasecure.ui.viewmodels.TuyaSetPasswordVM
import com.privelor.aurasecure.ui.viewmodels.TuyaVerifyAcctVM
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.sdk.api.IResultCallback
import com.hbb20.CountryCodePicker
import com.privelor.aurasecure.BottomActivity
import com.privelor.aurasecure.R
import com.privelor.aurasecure.services.TuyaStateUpdateService
import com.privelor.aurasecure.ui.fragments.SelectFloorRoom
import com.privelor.aurasecure.ui.fragments.SelectProtocolFragment
import com.privelor.aurasecure.ui.fragments.TuyaLoginDetails
import com.privelor.aurasecure.ui.fragments.TuyaLoginFragment
import com.privelor.aurasecure.ui.fragments.TuyaSetPassword
import com.privelor.aurasecure.ui.fragments.TuyaVerifyAccount
import com.privelor.aurasecure.ui.fragments.Tuya_login_signup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.privelor.aurasecure.waitFor
import com.privelor.aurasecure.signedInUser
import com.privelor.aurasecure.storedLocation

/**
 * The Tuya account jobs through the view models the account screens use: each call reaches the
 * device cloud and its result comes back on the view model's stringMessage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TuyaAccountTest {
    /**
     * Robolectric's application context, handed to every view model and to the SDK.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val email = "ann@example.com"
    private val cc = "91"

    /**
     * Runs before each test, so every test starts from a freshly initialised SDK.
     */
    @Before
    fun initSdk() {
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
    }

    /**
     * Idling the main looper first lets posted callbacks set the value; the !! throws when the
     * LiveData was never set, so a missing response fails the test instead of comparing against
     * null.
     */
    private fun <T> result(data: LiveData<T>): T {
        shadowOf(Looper.getMainLooper()).idle()
        return data.value!!
    }

    /** The code the stand-in cloud "mailed" (it logs it). */
    private fun mailedCode() = ShadowLog.getLogsForTag("ThingCloud")
        .last { it.msg.startsWith("verification code for $email") }.msg.substringAfterLast(' ')

    /**
     * One account's whole life through the view models; each step relies on the cloud state the
     * previous one left, so the steps cannot be reordered.
     */
    @Test
    fun registerVerifyLoginAndResetPassword() {
        val register = TuyaRegisterVM(app)
        register.sendCode(email, cc, Variables.type_register)
        assertEquals(TuyaResponse("0", "success", "SEND_VERIFICATION"), result(register.stringMessage))
        val code = mailedCode()

        val verify = TuyaVerifyAcctVM(app)
        // The wrong code is chosen to differ from the mailed one: if the mailed code is 111111 the
        // test sends 222222, otherwise 111111, so the refusal cannot pass by chance.
        verify.verify(email, cc, if (code == "111111") "222222" else "111111", Variables.type_register)
        assertEquals("ILLEGAL_VERIFY_CODE", result(verify.stringMessage).error_code)
        verify.verify(email, cc, code, Variables.type_register)
        assertEquals(TuyaResponse("0", "success", "VERIFY_CODE"), result(verify.stringMessage))

        val setPassword = TuyaSetPasswordVM(app)
        setPassword.register(email, cc, "secret-1", code)
        assertEquals(TuyaResponse("0", "success", "REGISTRATION"), result(setPassword.stringMessage))
        // Asking for a registration code again after registering is refused with
        // USER_NAME_IS_EXIST, which shows the account now exists.
        register.sendCode(email, cc, Variables.type_register)
        assertEquals("USER_NAME_IS_EXIST", result(register.stringMessage).error_code)

        // A restart: the SDK reads the cloud's state back from the app's files.
        ThingHomeSdk.init(app)
        val login = TuyaLoginVM(app)
        // A wrong password carries the cloud's error code and message in place of 0 and success,
        // still tagged LOGIN.
        login.login(cc, email, "wrong")
        assertEquals(TuyaResponse("USER_PASSWD_WRONG", "Wrong password", "LOGIN"), result(login.stringMessage))
        login.login(cc, email, "secret-1")
        assertEquals(TuyaResponse("0", "success", "LOGIN"), result(login.stringMessage))

        val forgot = TuyaForgotPaswdVM(app)
        forgot.sendCode(email, cc, Variables.type_resetpassword)
        assertEquals(TuyaResponse("0", "success", "SEND_VERIFICATION"), result(forgot.stringMessage))
        val reset = TuyaResetPwdVM(app)
        // mailedCode runs after result has idled the reset request, so it picks up the reset code
        // rather than the earlier registration code.
        reset.resetPassword(email, cc, "secret-2", mailedCode())
        assertEquals(TuyaResponse("0", "success", "RESET_PASSWORD"), result(reset.stringMessage))

        // After the reset the old password is refused and only the new one logs in.
        login.login(cc, email, "secret-1")
        assertEquals("USER_PASSWD_WRONG", result(login.stringMessage).error_code)
        login.login(cc, email, "secret-2")
        assertEquals(TuyaResponse("0", "success", "LOGIN"), result(login.stringMessage))
    }

    // The account screens in the main screen's container, reached from SelectProtocolFragment "Tuya".
    private lateinit var main: BottomActivity

    /** Signed in to the app's cloud with a location, on the main screen. */
    private fun startApp() {
        // Stores a location for the app's signed-in user before the activity starts, so
        // BottomActivity is set up with both already in place.
        storedLocation(app, email, signedInUser(app).userSub)
        // setup() takes the activity through create, start and resume, so its fragment manager is
        // ready once this returns.
        main = Robolectric.buildActivity(BottomActivity::class.java).setup().get()
    }

    /** A device-cloud account (registering logs it in). */
    private fun account(countryCode: String, password: String) {
        // Talks to the SDK directly, bypassing the screens, and fails the test on any error
        // callback.
        val user = ThingHomeSdk.getUserInstance()
        user.sendVerifyCodeWithUserName(email, "", countryCode, 1, object : IResultCallback {
            override fun onSuccess() {}
            override fun onError(code: String?, error: String?) = fail(error)
        })
        // Idling lets the code request complete, so that mailedCode can find the logged code on
        // the next line.
        shadowOf(Looper.getMainLooper()).idle()
        user.registerAccountWithEmail(countryCode, email, password, mailedCode(), object : IRegisterCallback {
            override fun onSuccess(user: User?) {}
            override fun onError(code: String?, error: String?) = fail(error)
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The fragment currently in the settings detail container, or null when none is there.
     */
    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.settings_detail_container)

    /**
     * Each check advances the main looper clock by 50 ms and passes only once the container holds
     * a fragment of the wanted type whose view exists, so the returned fragment is ready for
     * findViewById.
     */
    private fun <T : Fragment> on(type: Class<T>): T {
        // The clock runs on too: a confirmation popup stays up a second before the next screen.
        waitFor(type.simpleName) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            type.isInstance(screen()) && screen()!!.view != null
        }
        return type.cast(screen())!!
    }

    /**
     * requireView throws if the current fragment has no view yet, so call on first to wait for the
     * screen.
     */
    private fun <T : View> view(id: Int): T = screen()!!.requireView().findViewById(id)

    /** SelectProtocolFragment's "Tuya" tile. */
    private fun openTuya() {
        // commitNow makes the replacement synchronous, so the RecyclerView can be looked up
        // straight away.
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, SelectProtocolFragment()).commitNow()
        val list = view<RecyclerView>(R.id.rv)
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // Where the tile leads depends on the SDK's login state: the tests reach Tuya_login_signup
        // when logged out and SelectFloorRoom when logged in.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /**
     * The content of the most recently shown PopupWindow, which is how these screens present
     * messages and confirmations.
     */
    private fun popup(): View = shadowOf(app).latestPopupWindow.contentView

    private fun logIn(password: String) {
        view<EditText>(R.id.etPassword).setText(password)
        view<Button>(R.id.btn_login).performClick()
    }

    @Test
    fun theLoginScreenRefusesAWrongPasswordThenLogsIn() {
        startApp()
        openTuya()
        on(Tuya_login_signup::class.java).requireView().findViewById<View>(R.id.login).performClick()
        on(TuyaLoginFragment::class.java)
        // The account is registered under the country code that the picker shows, so the login
        // screen sends a matching code.
        account(view<CountryCodePicker>(R.id.countrycode).selectedCountryCode, "Secret-1")
        // Registering logs the account in, so logging out here leaves the login itself to the
        // screen.
        ThingHomeSdk.getUserInstance().logout(object : com.calverex.smart.android.user.api.ILogoutCallback {
            override fun onSuccess() {}
            override fun onError(code: String, error: String) = fail(error)
        })
        shadowOf(Looper.getMainLooper()).idle()
        view<EditText>(R.id.eTEmail).setText(email)
        logIn("Wrong-1")
        // The login button becoming enabled again marks the end of the refused attempt.
        waitFor("the refusal") { view<Button>(R.id.btn_login).isEnabled }
        assertEquals("Wrong password", popup().findViewById<TextView>(R.id.dialog_message).text.toString())
        assertFalse(ThingHomeSdk.getUserInstance().isLogin)

        logIn("Secret-1")
        // A non-zero current home shows that login finished and a home was chosen.
        waitFor("the home chosen") { HomeModel.getCurrentHome(app) != 0L }
        assertTrue(ThingHomeSdk.getUserInstance().isLogin)
        // A successful login also starts TuyaStateUpdateService, seen as the next service the
        // application started.
        waitFor("the state service") { shadowOf(app).peekNextStartedService()?.component?.className == TuyaStateUpdateService::class.java.name }
    }

    /**
     * Only usable while logged in, since openTuya must lead to SelectFloorRoom; it goes through
     * the profile to TuyaLoginDetails, presses the given button and confirms with the popup's ok.
     */
    private fun confirmOnDetails(button: Int) {
        openTuya()
        on(SelectFloorRoom::class.java).requireView().findViewById<View>(R.id.profile).performClick()
        on(TuyaLoginDetails::class.java).requireView().findViewById<View>(button).performClick()
        popup().findViewById<View>(R.id.ok).performClick()
    }

    @Test
    fun logOutAndCancelTheAccountFromTheDetails() {
        startApp()
        // account leaves the SDK logged in, which confirmOnDetails needs.
        account(cc, "Secret-1")
        confirmOnDetails(R.id.signOut)
        on(Tuya_login_signup::class.java)
        assertFalse(ThingHomeSdk.getUserInstance().isLogin)

        // Logging back in through the view model prepares the delete step.
        val login = TuyaLoginVM(app)
        login.login(cc, email, "Secret-1")
        assertEquals("success", result(login.stringMessage).status_msg)
        confirmOnDetails(R.id.delete)
        on(TuyaLoginFragment::class.java)
        assertFalse(ThingHomeSdk.getUserInstance().isLogin)
        login.login(cc, email, "Secret-1")
        // USER_NOT_EXISTS rather than a wrong password shows that delete removed the account from
        // the cloud instead of only signing out.
        assertEquals("USER_NOT_EXISTS", result(login.stringMessage).error_code)
    }

    @Test
    fun theAccountScreensCheckEmailsPasswordsAndCodes() {
        startApp()
        openTuya()
        on(Tuya_login_signup::class.java).requireView().findViewById<View>(R.id.login).performClick()
        on(TuyaLoginFragment::class.java)
        // Validation runs as the text changes: an incomplete email sets the field's error and
        // keeps login disabled.
        view<EditText>(R.id.eTEmail).setText("ann@")
        assertEquals("Enter a valid email id", view<EditText>(R.id.eTEmail).error)
        assertFalse(view<Button>(R.id.btn_login).isEnabled)
        view<EditText>(R.id.eTEmail).setText(email)
        // An eight-letter password still gets the 8 digits error text, yet the button turns on
        // once both fields are filled.
        view<EditText>(R.id.etPassword).setText("abcdefgh")
        assertEquals("Enter 8 digits password", view<EditText>(R.id.etPassword).error)
        assertTrue(view<Button>(R.id.btn_login).isEnabled)
        view<EditText>(R.id.etPassword).setText("")
        assertEquals("Please Enter Password", view<EditText>(R.id.etPassword).error)
        assertFalse(view<Button>(R.id.btn_login).isEnabled)

        // TuyaVerifyAccount is opened directly with the arguments the sign-up path passes to it.
        main.supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, TuyaVerifyAccount().apply {
            arguments = androidx.core.os.bundleOf("email" to email, "CountryCode" to cc, "navigation" to "signupFrag")
        }).commitNow()
        // Only five of the six boxes are filled, so verifying is refused with a popup and the
        // screen stays.
        listOf(R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5).forEach { view<EditText>(it).setText("1") }
        view<View>(R.id.btnVerify).performClick()
        assertEquals("Verification code should not be empty", popup().findViewById<TextView>(R.id.msg).text.toString())
        assertTrue(screen() is TuyaVerifyAccount)

        // A code resent once the timer ends is a registration code: it verifies the email.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        view<View>(R.id.resend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val boxes = listOf(R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6)
        // Each digit goes into its own box in order; a code longer than six digits would run past
        // boxes and throw.
        mailedCode().forEachIndexed { i, digit -> view<EditText>(boxes[i]).setText(digit.toString()) }
        view<View>(R.id.btnVerify).performClick()
        on(TuyaSetPassword::class.java)

        // The new account logs in and gets a home named after the stored location.
        view<EditText>(R.id.etPassword).apply { requestFocus(); setText("Secret-1") }
        // Confirming the password registers and logs in the account, and the flow ends on
        // SelectFloorRoom.
        view<View>(R.id.btn_confirm).performClick()
        on(SelectFloorRoom::class.java)
        assertEquals("Home", HomeModel.getCurrentTuyaHome(app))
    }
}
