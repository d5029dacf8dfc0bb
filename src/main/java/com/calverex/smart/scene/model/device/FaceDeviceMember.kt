package com.calverex.smart.scene.model.device

/** A member known to a face-recognition device. */
class FaceDeviceMember
