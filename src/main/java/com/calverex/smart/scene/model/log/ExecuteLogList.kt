package com.calverex.smart.scene.model.log

/** A page of scene execution logs. */
class ExecuteLogList
