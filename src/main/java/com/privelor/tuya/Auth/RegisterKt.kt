@file:JvmName("RegisterKt")

package com.privelor.tuya.Auth

/**
 * Internal top-level tag, visible module-wide; Register.kt logs under it unqualified.
 */
internal const val TAG = "Register"
