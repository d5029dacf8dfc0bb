/*
 * Pairs an action type string with an optional endpoint and optional scene data.
 */
package com.privelor.auradatabase.models

data class EndpointsSceneData(
    val actionType: String,
    val endpoints: EndpointsVal?,
    val sceneData: ScenesData?
)
