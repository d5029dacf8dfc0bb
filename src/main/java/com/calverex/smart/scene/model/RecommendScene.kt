package com.calverex.smart.scene.model

/** A scene the cloud recommends. */
class RecommendScene
