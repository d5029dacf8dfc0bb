/*
 * launch() runs the whole start in a fixed order. It brings up the servers, prepares the app
 * process, optionally stores a session through storeSession, and resolves and builds the launcher
 * activity. It then idles the main looper until that activity starts another one, following at
 * most one such hop. The activity that ends up on screen has its fragment tree printed by
 * printFragments and its decor view drawn into a bitmap. Every step prints a line with an
 * upper-case prefix, so a caller can pick results out of the build output.
 */
package com.privelor.aurasecure

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.privelor.apistub.ConnectivityProbeStub
import com.privelor.apistub.HttpsStub
import com.privelor.apistub.IrApiStub
import com.privelor.apistub.SipApiStub
import com.privelor.aurasecure.cloud.TestCloud
import com.privelor.controllerstub.AuraControllerStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * "Start the program": not matched by Surefire's default includes (no *Test suffix);
 * run with  mvn -Plaunch test  (see pom). Starts the stand-in servers the app talks to on this
 * machine (the cloud, the Aura controller at 127.0.0.1, the IR and SIP APIs, the internet probe), then the LAUNCHER
 * activity of the manifest, follows the screen it opens (the login screen on a fresh install),
 * prints what is on screen and writes a PNG of the window to ${launch.out}/screen.png.
 * With -Dlaunch.session=signed-in (mvn -Plaunch test -Dlaunch.session=signed-in) a signed-in
 * account with a chosen location is stored first, and the start opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        val cloud = TestCloud.stub
        AuraControllerStub().start()
        // One HTTPS server serves both APIs, dispatching by path prefix: /aura/tuyacloud goes to
        // IrApiStub and /ds goes to SipApiStub.
        val apis = HttpsStub.start(mapOf("/aura/tuyacloud" to IrApiStub(), "/ds" to SipApiStub()))
        val probe = ConnectivityProbeStub.start()
        println("STAND-INS cloud 127.0.0.1:${cloud.httpsPort()}, Aura controller 127.0.0.1:9980, APIs ${apis.address}, internet probe ${probe.address}")
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Called before storeSession and before the launcher activity is built, so both run inside
        // the prepared application.
        startAppProcess(ctx as android.app.Application)
        // Only the exact value "signed-in" stores a session; any other value, or none, starts as a
        // fresh install.
        if (System.getProperty("launch.session") == "signed-in") storeSession(ctx)
        val intent: Intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        // The launch intent carries the MAIN/LAUNCHER activity as its component, and its class is
        // loaded by name so any launcher activity works.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val splash = Robolectric.buildActivity(cls, intent).setup().get()
        println("STARTED activity: ${splash.javaClass.name}")
        var next: Intent? = null
        val end = System.currentTimeMillis() + 30_000
        // Waits up to 30 seconds. Each pass idles the main looper so work the first activity
        // posted gets to run, then takes the next intent it started. The first such intent ends
        // the loop.
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
            Thread.sleep(10)
        }
        // Only one hop is followed. If nothing was started in time, the first activity itself is
        // what gets printed and drawn.
        val activity = if (next == null) splash else
            Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        // Idled once more so work the new activity posted during setup has run before its state is
        // printed.
        shadowOf(Looper.getMainLooper()).idle()

        println("LAUNCHED activity: ${activity.javaClass.name} title='${activity.title}'")
        if (activity is FragmentActivity) printFragments(activity.supportFragmentManager, "  ")

        val out = File(System.getProperty("launch.out", "target/launch"))
        out.mkdirs()
        val root: View = activity.window.decorView.rootView
        println("root view ${root.width}x${root.height}")
        // Bitmap.createBitmap rejects a zero width or height. The configured w360dp-h640dp at
        // xhdpi (2 px per dp) asks for a 720 by 1280 pixel window.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // GraphicsMode NATIVE makes this draw real pixels into the bitmap rather than leaving it
        // blank.
        root.draw(Canvas(bitmap))
        val png = File(out, "screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect on the file.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT ${png.absolutePath} (${png.length()} bytes)")
    }

    /** A confirmed, signed-in account of the stand-in cloud with a chosen location, as the app keeps it. */
    private fun storeSession(ctx: android.content.Context) {
        val client = AWSMobileClient.getInstance()
        // Turns one callback-style client call into a blocking call. A result is returned, and an
        // error is rethrown from getOrThrow. take() waits with no timeout, so a call that never
        // answers holds the launch forever.
        fun <T> await(call: (Callback<T>) -> Unit): T {
            val answer = java.util.concurrent.LinkedBlockingQueue<Result<T>>()
            call(object : Callback<T> {
                override fun onResult(value: T) { answer.add(Result.success(value)) }
                override fun onError(e: Exception) { answer.add(Result.failure(e)) }
            })
            return answer.take().getOrThrow()
        }
        // The client must be initialized before any of the account calls below.
        await<UserStateDetails> { client.initialize(ctx, it) }
        await { client.signUp("demo-user", "Secret-pass1", mapOf("email" to "demo@example.com"), emptyMap(), it) }
        // The confirmation code is read straight from the cloud stub's user pool for this user.
        await { client.confirmSignUp("demo-user", TestCloud.stub.userPool().codeFor("demo-user", false), it) }
        await { client.signIn("demo-user", "Secret-pass1", null, it) }
        // commit() writes synchronously, so these keys are stored before the launcher activity
        // reads them.
        ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), android.content.Context.MODE_PRIVATE).edit()
            .putString("email", "demo@example.com").putString("username", "demo-user")
            .putString("sub", client.userAttributes["sub"]).putBoolean("logged_in", true)
            .putString("location", "Home").putString("locationId", "SG9tZQ==").commit()
        println("SESSION demo-user signed in, location Home")
    }

    /**
     * Recurses into each fragment's child manager, adding two spaces of indent per level.
     * primaryNav compares by identity against the manager's primary navigation fragment.
     */
    private fun printFragments(fm: FragmentManager, indent: String) {
        for (f: Fragment in fm.fragments) {
            println("${indent}fragment ${f.javaClass.name} tag=${f.tag} visible=${f.isVisible} primaryNav=${fm.primaryNavigationFragment === f}")
            printFragments(f.childFragmentManager, "$indent  ")
        }
    }
}
