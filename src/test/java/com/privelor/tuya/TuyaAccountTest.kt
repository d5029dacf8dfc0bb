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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The Tuya account jobs through the view models the account screens use: each call reaches the
 * device cloud and its result comes back on the view model's stringMessage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TuyaAccountTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val email = "ann@example.com"
    private val cc = "91"

    @Before
    fun initSdk() {
        ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
    }

    private fun <T> result(data: LiveData<T>): T {
        shadowOf(Looper.getMainLooper()).idle()
        return data.value!!
    }

    /** The code the stand-in cloud "mailed" (it logs it). */
    private fun mailedCode() = ShadowLog.getLogsForTag("ThingCloud")
        .last { it.msg.startsWith("verification code for $email") }.msg.substringAfterLast(' ')

    @Test
    fun registerVerifyLoginAndResetPassword() {
        val register = TuyaRegisterVM(app)
        register.sendCode(email, cc, Variables.type_register)
        assertEquals(TuyaResponse("0", "success", "SEND_VERIFICATION"), result(register.stringMessage))
        val code = mailedCode()

        val verify = TuyaVerifyAcctVM(app)
        verify.verify(email, cc, if (code == "111111") "222222" else "111111", Variables.type_register)
        assertEquals("ILLEGAL_VERIFY_CODE", result(verify.stringMessage).error_code)
        verify.verify(email, cc, code, Variables.type_register)
        assertEquals(TuyaResponse("0", "success", "VERIFY_CODE"), result(verify.stringMessage))

        val setPassword = TuyaSetPasswordVM(app)
        setPassword.register(email, cc, "secret-1", code)
        assertEquals(TuyaResponse("0", "success", "REGISTRATION"), result(setPassword.stringMessage))
        register.sendCode(email, cc, Variables.type_register)
        assertEquals("USER_NAME_IS_EXIST", result(register.stringMessage).error_code)

        // A restart: the SDK reads the cloud's state back from the app's files.
        ThingHomeSdk.init(app)
        val login = TuyaLoginVM(app)
        login.login(cc, email, "wrong")
        assertEquals(TuyaResponse("USER_PASSWD_WRONG", "Wrong password", "LOGIN"), result(login.stringMessage))
        login.login(cc, email, "secret-1")
        assertEquals(TuyaResponse("0", "success", "LOGIN"), result(login.stringMessage))

        val forgot = TuyaForgotPaswdVM(app)
        forgot.sendCode(email, cc, Variables.type_resetpassword)
        assertEquals(TuyaResponse("0", "success", "SEND_VERIFICATION"), result(forgot.stringMessage))
        val reset = TuyaResetPwdVM(app)
        reset.resetPassword(email, cc, "secret-2", mailedCode())
        assertEquals(TuyaResponse("0", "success", "RESET_PASSWORD"), result(reset.stringMessage))

        login.login(cc, email, "secret-1")
        assertEquals("USER_PASSWD_WRONG", result(login.stringMessage).error_code)
        login.login(cc, email, "secret-2")
        assertEquals(TuyaResponse("0", "success", "LOGIN"), result(login.stringMessage))
    }
}
