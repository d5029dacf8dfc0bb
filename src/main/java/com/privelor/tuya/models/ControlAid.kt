/*
 * Holds one function name and its value, both kept as strings.
 */
package com.privelor.tuya.models

data class ControlAid(val function:String,val value:String)
