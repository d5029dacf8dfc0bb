/*
 * Callback that passes a type string, an EndpointsVal and its position for a delete action.
 */
package com.privelor.aurasecure.interfaces

import com.privelor.auradatabase.models.EndpointsVal

interface StatusInterface {
    fun deleteListener(type: String, endpointsVal: EndpointsVal,pos: Int)
}
