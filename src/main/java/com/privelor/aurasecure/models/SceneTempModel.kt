/*
 * Holds a single img value as an Int that can be changed after construction.
 */
package com.privelor.aurasecure.models

data class SceneTempModel(var img:Int)
