package com.calverex.smart.scene.model.condition

/** A city, as weather conditions use it. */
class LocationCity
