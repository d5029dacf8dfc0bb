package com.privelor.aurasecure.models

import com.privelor.auradatabase.models.EndpointsVal

/**
 * Both endpoints and sceneData may be null; only actionType is never null.
 */
data class EndpointsSceneData(
    val actionType : String,
    val endpoints: EndpointsVal?,
    val sceneData: ScenesData?
)
