/*
 * Wraps a map of named ControlAid entries, each a function-value pair.
 */
package com.privelor.tuya.models

import java.util.HashMap

data class Control (

    val control: HashMap<String,ControlAid>

)
