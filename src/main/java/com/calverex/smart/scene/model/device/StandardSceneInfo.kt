package com.calverex.smart.scene.model.device

/** Standard scene information of a mesh. */
class StandardSceneInfo
