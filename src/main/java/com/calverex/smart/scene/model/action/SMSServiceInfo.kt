package com.calverex.smart.scene.model.action

/** The SMS notification service of a scene. */
class SMSServiceInfo
