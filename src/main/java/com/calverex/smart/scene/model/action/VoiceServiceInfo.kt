package com.calverex.smart.scene.model.action

/** The phone-call notification service of a scene. */
class VoiceServiceInfo
