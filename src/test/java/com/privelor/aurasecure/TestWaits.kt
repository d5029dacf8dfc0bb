package com.privelor.aurasecure

import android.app.Application
import android.os.Looper
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.privelor.aurasecure.cloud.TestCloud
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Idles the main looper until [condition] holds; fails naming [what] after 30 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs a cloud call and returns what its callback gets, or throws its error. */
fun <T> await(call: (Callback<T>) -> Unit): T {
    var result: Result<T>? = null
    call(object : Callback<T> {
        override fun onResult(value: T) { result = Result.success(value) }
        override fun onError(e: Exception) { result = Result.failure(e) }
    })
    waitFor("the cloud's answer") { result != null }
    return result!!.getOrThrow()
}

/** A new user signed up, confirmed and signed in on the stand-in cloud's user pool. */
fun signedInUser(app: Application): AWSMobileClient {
    TestCloud.stub
    TransferNetworkLossHandler.getInstance(app) // as the SDK's TransferService makes it on start
    val client = AWSMobileClient.getInstance()
    await { client.initialize(app, it) }
    val name = "user" + UUID.randomUUID().toString().substring(0, 8)
    await { client.signUp(name, "Secret-pass1", mapOf("email" to "$name@example.com"), emptyMap(), it) }
    await { client.confirmSignUp(name, TestCloud.stub.userPool().codeFor(name, false), it) }
    await { client.signIn(name, "Secret-pass1", null, it) }
    return client
}
