package com.calverex.smart.scene.model.edit

/** The styles (covers, colours) a scene can take. */
class SceneStyle
