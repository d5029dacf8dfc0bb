/*
 * Bundles a location's scene, sense and schedule maps together with a lastId value.
 */
package com.privelor.aurasecure.models

data class ScenesDB(
    val lastId:Int,
    val location:String,
    val scenes: Scene,
    val sense: HashMap<String, Sense>,
    val schedules: HashMap<String, Schedules>
)
