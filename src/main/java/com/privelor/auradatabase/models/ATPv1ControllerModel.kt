package com.privelor.auradatabase.models

/**
 * The controller's address, stored as properties.ip of the controller it creates or extends.
 */
data class ATPv1ControllerModel(
    val ip: String
)
