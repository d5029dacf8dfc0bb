/*
 * Callback that delivers a device ID together with its EndpointsSceneData to the implementer.
 */
package com.privelor.aurasecure.interfaces

import com.privelor.aurasecure.models.EndpointsSceneData

interface OnChangeDelayTimeInterface {
    fun clickInterface(deviceID: Int, data: EndpointsSceneData)
}
