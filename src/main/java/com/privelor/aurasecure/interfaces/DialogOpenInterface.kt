/*
 * Single-method callback that gives its implementer the position of the clicked item.
 */
package com.privelor.aurasecure.interfaces

interface DialogOpenInterface {
    fun clickInterface(position: Int)
}
