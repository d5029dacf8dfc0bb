/*
 * Exercises AWSMobileClient sign-up, confirmation and sign-in, and a TransferUtility log upload
 * and download, against the cloud that TestCloud starts. A private await turns each callback into
 * a return value by idling the main looper, and signedUpUser and signIn build on it. Each test
 * uses a fresh random user name, while AWSMobileClient.getInstance() hands every helper the same
 * singleton, which signedUpUser initialises each time.
 */
package com.privelor.aurasecure.cloud

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.client.results.SignInState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.lordabex.simple_logger_android.SimpleAmazonLogCallback
import com.lordabex.simple_logger_android.SimpleAmazonLogs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID

/**
 * The app's cloud calls (AWSMobileClient sign-in, TransferUtility) against the stand-in cloud,
 * which the SDK reaches through the regions override file and the trust store of the build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Runs an asynchronous call, idling the main looper until its callback answers. */
    private fun <T> await(call: (Callback<T>) -> Unit): T {
        var result: Result<T>? = null
        call(object : Callback<T> {
            override fun onResult(value: T) { result = Result.success(value) }
            override fun onError(e: Exception) { result = Result.failure(e) }
        })
        // The loop stops at the first answer or after 30 s. If no callback came, result stays null
        // and the call fails with an AssertionError.
        val end = System.currentTimeMillis() + 30_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A failure rethrows the SDK's exception, which the refusal test catches as
        // AmazonServiceException.
        return (result ?: throw AssertionError("no answer in 30 s")).getOrThrow()
    }

    /**
     * Returns the new user's name. With confirm false the user stays unconfirmed, and the refusal
     * test relies on that.
     */
    private fun signedUpUser(confirm: Boolean): String {
        val cloud = TestCloud.stub
        val client = AWSMobileClient.getInstance()
        await<UserStateDetails> { client.initialize(app, it) }
        val name = "user-" + UUID.randomUUID().toString().substring(0, 8)
        val signUp = await { client.signUp(name, "Secret-pass1", mapOf("email" to "$name@example.com"), emptyMap(), it) }
        // A fresh sign-up must come back unconfirmed, so the confirmation step below is what
        // allows sign-in.
        assertEquals(false, signUp.confirmationState)
        if (confirm) await { client.confirmSignUp(name, cloud.userPool().codeFor(name, false), it) }
        return name
    }

    private fun signIn(name: String, password: String) =
        await { AWSMobileClient.getInstance().signIn(name, password, null, it) }

    @Test
    fun signedUpConfirmedUserSignsInAndGetsCredentials() {
        val name = signedUpUser(confirm = true)
        // DONE means the sign-in asked for no further challenge.
        assertEquals(SignInState.DONE, signIn(name, "Secret-pass1").signInState)

        val client = AWSMobileClient.getInstance()
        assertTrue(client.isSignedIn)
        val credentials = client.credentials
        // In the test pool, the access key of the issued credentials must map back to the same
        // identity id that the client holds.
        assertEquals(client.identityId, TestCloud.stub.userPool().identityOfAccessKey(credentials.awsAccessKeyId))
    }

    @Test
    fun wrongPasswordUnknownOrUnconfirmedUserIsRefused() {
        val confirmed = signedUpUser(confirm = true)
        val unconfirmed = signedUpUser(confirm = false)
        // The three cases, in order, are a confirmed user with a wrong password, a name nobody
        // signed up, and the unconfirmed user with the right password. map keeps this order, so
        // the error codes line up with the expected list below.
        val refusals = listOf(confirmed to "Wrong-pass1", "nobody-${UUID.randomUUID()}" to "Secret-pass1", unconfirmed to "Secret-pass1")
            .map { (name, password) ->
                try {
                    signIn(name, password)
                    // fail throws AssertionError, which is not an AmazonServiceException, so a
                    // successful sign-in fails the test instead of yielding a code. The empty
                    // string only gives the lambda its String type.
                    fail("$name signed in")
                    ""
                } catch (e: AmazonServiceException) {
                    e.errorCode
                }
            }
        assertEquals(listOf("NotAuthorizedException", "UserNotFoundException", "UserNotConfirmedException"), refusals)
    }

    @Test
    fun uploadedLogIsReadBackThroughTransferUtility() {
        val name = signedUpUser(confirm = true)
        signIn(name, "Secret-pass1")
        val client = AWSMobileClient.getInstance()
        // The signed-in client supplies both the transfer configuration and the credentials for
        // the S3 client, which is fixed to region ap-south-1.
        val transferUtility = TransferUtility.builder().context(app).awsConfiguration(client.configuration)
            .s3Client(AmazonS3Client(client, Region.getRegion("ap-south-1"))).build()
        SimpleAmazonLogs.init(app)
        SimpleAmazonLogs.addLog("uploaded line")

        // The logger's callback is adapted to an AWS Callback so the same await can wait for it.
        // onSuccess carries the uploaded size in bytes.
        val uploaded = await<Int> { cb ->
            SimpleAmazonLogs.uploadLogsFromDaysAgo(0, transferUtility, "YOUR_BUCKET_NAME", "logs/$name/", object : SimpleAmazonLogCallback {
                override fun onSuccess(logSize: Int) = cb.onResult(logSize)
                override fun onFailure(e: Exception, retryCount: Int, logSize: Int) = cb.onError(e)
            })
        }
        val log = SimpleAmazonLogs.getLogsFromDaysAgo(0)
        // The uploaded size must equal the UTF-8 byte length of today's log text, so the whole log
        // went up.
        assertEquals(log.toByteArray().size, uploaded)

        // Today's date as yyyy-MM-dd in the US locale makes logs/<name>/<date>.txt, the object
        // that the day-0 upload is expected to have written.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
        val copy = File(app.cacheDir, "download.txt")
        // Only COMPLETED or FAILED ends the wait. FAILED is returned rather than thrown, so it
        // shows up at the text check below.
        await<TransferState> { cb ->
            transferUtility.download("YOUR_BUCKET_NAME", "logs/$name/$day.txt", copy).setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    if (state == TransferState.COMPLETED || state == TransferState.FAILED) cb.onResult(state)
                }
                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}
                override fun onError(id: Int, ex: Exception) = cb.onError(ex)
            })
        }
        assertNotNull(copy)
        // The downloaded text must match the log exactly.
        assertEquals(log, copy.readText())
    }
}
