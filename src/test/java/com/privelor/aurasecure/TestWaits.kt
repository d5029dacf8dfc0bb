/*
 * Helpers that bring an Android or cloud SDK step to its end inside a Robolectric test by idling
 * the main looper, then build the app's starting state one layer at a time. waitFor is the loop
 * underneath everything: await wraps one AWSMobileClient Callback in it, signedInUser chains four
 * such awaits, and deviceCloudUser and pairOverWifi poll variables that their SDK callbacks set.
 * All of them work on process-wide singletons (TestCloud.stub, AWSMobileClient, DatabaseManager,
 * ThingHomeSdk). deviceCloudUser is the only helper here that calls ThingHomeSdk.init, so it runs
 * before pairOverWifi.
 */
package com.privelor.aurasecure

import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.calverex.smart.android.user.api.IRegisterCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.builder.ActivatorBuilder
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import com.calverex.smart.sdk.api.IThingSmartActivatorListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.enums.ActivatorModelEnum
import com.privelor.auradatabase.DatabaseManager
import com.privelor.auradatabase.interfaces.CompletionHandler
import com.privelor.aurasecure.cloud.TestCloud
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.UUID

/** Idles the main looper until [condition] holds; fails naming [what] after 30 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    // The deadline is fixed once, so the 30 s bound covers all the polling, not each round. The
    // condition is checked before the deadline, so a condition that is already true returns at
    // once.
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        // Idling runs every task queued for the main thread, which is where callbacks posted there
        // run. The short sleep gives worker threads time to post more tasks before the next check.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A control a person taps: laid out on screen with room to see and tap it. */
fun assertShown(view: android.view.View) = org.junit.Assert.assertTrue(
    "${view.resources.getResourceEntryName(view.id)} takes no room", view.isShown && view.width > 0 && view.height > 0)

/**
 * The host's part of starting the app's process, which Android does and Robolectric leaves to the
 * test: each content provider the manifest declares is created (PicassoProvider gives Picasso.get()
 * its context). A bind to a service the manifest declares reaches that real service's binder
 * through the test JVM's setting robolectric.bindRealServices (pom.xml).
 */
fun startAppProcess(app: Application) {
    // GET_PROVIDERS fills providers from the manifest; a null list means none are declared and
    // nothing is created. Each provider gets its own ProviderInfo through create(it), so it
    // receives its authority as it would on a device.
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
    }
}

/** Runs a cloud call and returns what its callback gets, or throws its error. */
fun <T> await(call: (Callback<T>) -> Unit): T {
    // Null means no answer yet. Wrapping the answer in Result keeps a success whose value may
    // itself be null apart from no answer at all.
    var result: Result<T>? = null
    call(object : Callback<T> {
        override fun onResult(value: T) { result = Result.success(value) }
        override fun onError(e: Exception) { result = Result.failure(e) }
    })
    waitFor("the cloud's answer") { result != null }
    // getOrThrow rethrows the exception given to onError, so callers can catch the SDK's own
    // exception types.
    return result!!.getOrThrow()
}

/** A new user signed up, confirmed and signed in on the stand-in cloud's user pool. */
fun signedInUser(app: Application): AWSMobileClient {
    // Reading stub starts the test cloud on first use, and reloads the region table, before the
    // client is initialised against it.
    TestCloud.stub
    TransferNetworkLossHandler.getInstance(app) // as the SDK's TransferService makes it on start
    val client = AWSMobileClient.getInstance()
    await { client.initialize(app, it) }
    // The first eight hex characters of a random UUID keep each name distinct among the tests that
    // share the one user pool.
    val name = "user" + UUID.randomUUID().toString().substring(0, 8)
    await { client.signUp(name, "Secret-pass1", mapOf("email" to "$name@example.com"), emptyMap(), it) }
    // The confirmation code comes straight from the test pool's codeFor, so no mail is involved.
    // Without this step sign-in is refused, as CloudTest checks.
    await { client.confirmSignUp(name, TestCloud.stub.userPool().codeFor(name, false), it) }
    await { client.signIn(name, "Secret-pass1", null, it) }
    return client
}

/** [email]'s location L1 ("Home") stored on the phone with its empty skeleton; [sub] is the cloud user. */
fun storedLocation(app: Application, email: String, sub: String?) {
    // commit writes before it returns, unlike apply, so code started right after this call sees
    // the values. The file name comes from the preference_file_key resource.
    app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
        .putString("email", email).putString("locationId", "L1").putString("location", "Home").putString("sub", sub).commit()
    DatabaseManager.getInstance().createOrOpenDB(app, email, "L1")
    // Any skeleton error becomes an AssertionError thrown from inside the callback; success needs
    // nothing.
    DatabaseManager.getInstance().createSkeletonDB("L1", 1L, object : CompletionHandler {
        override fun onSuccess() {}
        override fun onError(error: String) = throw AssertionError(error)
    })
}

/** A device-cloud account [email] signed up with the code the stand-in cloud logs, and logged in. */
fun deviceCloudUser(app: Application, email: String) {
    // Every later ThingHomeSdk call in these helpers, including pairOverWifi, needs this init
    // first.
    ThingHomeSdk.init(app, "YOUR_APP_KEY", "YOUR_APP_SECRET")
    val user = ThingHomeSdk.getUserInstance()
    var error: String? = null
    var registered = false
    user.sendVerifyCodeWithUserName(email, "", "1", 1, object : IResultCallback {
        override fun onSuccess() {}
        override fun onError(code: String?, e: String?) { error = e }
    })
    // One idle lets the code request run, so the test cloud has logged the code before the log is
    // read. An error from this request is stored but not waited on here.
    shadowOf(Looper.getMainLooper()).idle()
    // The code is the last space-separated word of the newest ThingCloud log line. A message with
    // no space yields the whole message, and last() throws if nothing was logged under that tag.
    val code = ShadowLog.getLogsForTag("ThingCloud").last().msg.substringAfterLast(' ')
    user.registerAccountWithEmail("1", email, "pw", code, object : IRegisterCallback {
        override fun onSuccess(user: User?) { registered = true }
        override fun onError(code: String?, e: String?) { error = e }
    })
    // Either outcome ends the wait. Because both callbacks write the same error variable, a
    // failure of the earlier code request is also reported here.
    waitFor("the account") { registered || error != null }
    error?.let { throw AssertionError(it) }
}

/** The device waiting on the stand-in network, paired into [homeId] over Wi-Fi (EZ mode). */
fun pairOverWifi(app: Application, homeId: Long): DeviceBean {
    // Both variables are set from SDK callbacks and read by the wait below; the first one that
    // becomes non-null ends it.
    var paired: DeviceBean? = null
    var error: String? = null
    // Pairing takes two steps. A token for homeId is fetched first, and the EZ-mode activator is
    // then built and started inside that token callback.
    ThingHomeSdk.getActivatorInstance().getActivatorToken(homeId, object : IThingActivatorGetToken {
        override fun onSuccess(token: String) {
            val builder = ActivatorBuilder().setSsid("home").setContext(app).setPassword("wifi-pw")
                .setActivatorModel(ActivatorModelEnum.THING_EZ).setTimeOut(100).setToken(token)
                .setListener(object : IThingSmartActivatorListener {
                    override fun onError(errorCode: String, errorMsg: String) { error = errorMsg }
                    override fun onActiveSuccess(devResp: DeviceBean) { paired = devResp }
                    // Progress steps are ignored; only success or error ends the wait.
                    override fun onStep(step: String, data: Any) {}
                })
            ThingHomeSdk.getActivatorInstance().newMultiActivator(builder).start()
        }
        override fun onFailure(s: String, s1: String) { error = s1 }
    })
    waitFor("the pairing") { paired != null || error != null }
    // The error is checked first, so it wins even if a device was also reported.
    error?.let { throw AssertionError(it) }
    return paired!!
}
