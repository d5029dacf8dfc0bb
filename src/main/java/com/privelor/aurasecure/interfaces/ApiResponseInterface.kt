package com.privelor.aurasecure.interfaces

/**
 * Listener of ApiManager: one call ends in exactly one of these. id tells the kind of result
 * (1 a list or value, 2 an AC status).
 */
interface ApiResponseInterface {
    fun isSuccess(response: Any?, id: Int)
    fun isError(error: String?)
}
