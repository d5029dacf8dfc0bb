/*
 * Callback that passes a device ID and a map from string keys to EndpointsVal.
 */
package com.privelor.aurasecure.interfaces

import com.privelor.auradatabase.models.EndpointsVal

interface SceneClickInterface {
    fun clickInterface(deviceID: Int,name: HashMap<String, EndpointsVal>)
}
