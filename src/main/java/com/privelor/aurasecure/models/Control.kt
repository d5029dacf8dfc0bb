/*
 * Maps string keys to ControlAid entries, each a function and value pair.
 */
package com.privelor.aurasecure.models

data class Control(
        val control: HashMap<String, ControlAid>
)
