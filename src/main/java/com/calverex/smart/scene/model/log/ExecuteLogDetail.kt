package com.calverex.smart.scene.model.log

/** One step of a scene's execution log. */
class ExecuteLogDetail
