/*
 * Mutable holder; isSuccess defaults to false and result stays null until it is set.
 */
package com.privelor.aurasecure.models

import java.util.ArrayList

class TuyaResponseIr {
    var tid: String? = null
    var t: Long = 0
    var isSuccess = false
    var result: ArrayList<RemoteListResponse>? = null
}
