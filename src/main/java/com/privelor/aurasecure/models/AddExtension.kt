/*
 * Immutable record pairing an operation string with a username and email.
 */
package com.privelor.aurasecure.models

data class AddExtension(val operation: String, val username: String, val email: String)
