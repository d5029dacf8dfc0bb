/*
 * Finds the generated binding classes by listing the databinding package directory on the test
 * classpath. It keeps only those that implement ViewBinding and calls each one's static
 * inflate(LayoutInflater) through reflection. Every failure is collected rather than stopping at
 * the first, so one run reports all broken layouts together.
 */
package com.privelor.aurasecure

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Inflates every binding class of the build against its layout: bind() throws when the layout
 * lacks a view the binding looks up, or holds it under another type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        // Inflating under the app's theme lets theme attribute references in the layouts resolve.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_AuraSecure_NoActionBar)
        val inflater = LayoutInflater.from(context)
        // toURI and File need the classes to sit in a directory on the classpath. getResource
        // returns null when the package is missing, and the !! then fails.
        val dir = File(javaClass.classLoader!!.getResource("com/privelor/aurasecure/databinding")!!.toURI())
        // Only names ending in Binding.class are kept. A nested class file such as
        // ActivityMainBinding$1.class ends differently and is skipped.
        val bindings = dir.list()!!.filter { it.endsWith("Binding.class") }.map { Class.forName("com.privelor.aurasecure.databinding.${it.removeSuffix(".class")}") }
            .filter { ViewBinding::class.java.isAssignableFrom(it) }
        assertTrue("no binding classes found", bindings.isNotEmpty())
        val failures = bindings.mapNotNull { cls ->
            try {
                val binding = cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
                // A binding whose inflate call itself threw is caught as an
                // InvocationTargetException below. The underlying exception from the layout is
                // reported by name.
                if (binding.root == null) "${cls.simpleName}: no root" else null
            } catch (e: java.lang.reflect.InvocationTargetException) {
                "${cls.simpleName}: ${e.targetException}"
            }
        }
        // The message reads, for example, "2 of 40 bindings fail:" followed by one line per
        // failing binding.
        assertTrue("${failures.size} of ${bindings.size} bindings fail:\n" + failures.joinToString("\n"), failures.isEmpty())
    }
}
