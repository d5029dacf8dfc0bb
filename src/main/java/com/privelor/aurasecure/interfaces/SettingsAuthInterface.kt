/*
 * Dialog callbacks: OK delivers a code string, and cancel delivers nothing.
 */
package com.privelor.aurasecure.interfaces

interface SettingsAuthInterface {
    fun okButtonClicked(code: String)
    fun cancelButtonClicked()
}
