/*
 * Holds a payload_version string and a type string, both read-only.
 */
package com.privelor.aurasecure.models

data class Directive(val payload_version: String, val type: String)
