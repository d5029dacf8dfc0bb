package com.privelor.aurasecure.models

/**
 * The IR API's answer wrapper, as TuyaResponseIr: isSuccess flags the outcome, result holds the
 * value on success and msg the reason on failure.
 */
class GenericResponse<T> {
    var tid: String? = null
    var t: Long = 0
    var isSuccess = false
    var result: T? = null
    var msg: String? = null
}
