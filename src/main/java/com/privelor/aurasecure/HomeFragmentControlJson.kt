/*
 * Each execute call hands the wrapped JSON, serialized to a string, to a new CheckProtocol's
 * controlDevice.
 */
package com.privelor.aurasecure

import com.privelor.aurasecure.singleton.CheckProtocol

import org.json.JSONObject

class HomeFragmentControlJson(private val jsonObject: JSONObject) {
    fun execute() {
        val checkProtocol = CheckProtocol()
        checkProtocol.controlDevice(jsonObject.toString())
    }
}
