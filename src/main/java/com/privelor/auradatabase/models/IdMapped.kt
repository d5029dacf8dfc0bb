/*
 * Holds no state; it is not a data class, so equality compares object identity.
 */
package com.privelor.auradatabase.models

class IdMapped()
