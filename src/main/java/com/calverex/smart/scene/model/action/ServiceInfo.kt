package com.calverex.smart.scene.model.action

/** A value-added service that scene actions use. */
class ServiceInfo
