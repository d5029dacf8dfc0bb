package com.privelor.aurasecure.models

/**
 * Request body of ApiJava.getControllerDetails:
 * {"config":{"module-name":..,"payload":{"get-controller-details":{}}}}.
 */
data class GetControllerDetails(val config: Config)
