package com.calverex.smart.scene.model

/** A page of a home's scenes of one type. */
class FusionPageNormalScenes
