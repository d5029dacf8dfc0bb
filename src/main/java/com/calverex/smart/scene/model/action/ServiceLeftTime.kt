package com.calverex.smart.scene.model.action

/** The count left of a notification service. */
class ServiceLeftTime
