/*
 * Holds one GetControllerDetailsX; backticks let the property name contain hyphens.
 */
package com.privelor.aurasecure.models

data class Payload(
        val `get-controller-details`: GetControllerDetailsX
)
