package com.calverex.smart.scene.model.action

/** A light scene that can be linked to a scene. */
class LinkLightScene
