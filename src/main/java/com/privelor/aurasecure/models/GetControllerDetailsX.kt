/*
 * Empty class with no fields; as it is not a data class, instances compare by identity.
 */
package com.privelor.aurasecure.models

class GetControllerDetailsX
