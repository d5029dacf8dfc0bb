package com.calverex.smart.scene.model.recommend

/** A recommended scene in its plain form. */
class RecommendPlainScene
