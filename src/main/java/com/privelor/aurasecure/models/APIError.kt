package com.privelor.aurasecure.models

/**
 * Body of a non-2xx answer of the IR API; ApiManager hands message to its listener.
 */
class APIError {
    var message: String? = null
}
