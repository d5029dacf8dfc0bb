/*
 * Wraps a Control under a single control field, adding one extra level of nesting.
 */
package com.privelor.aurasecure.models

data class ControlModel(
    val control: Control
)
