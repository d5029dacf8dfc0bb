/*
 * Lazily creates and caches the ApiInterface implementation from ApiClient's shared Retrofit
 * instance.
 */
package com.privelor.aurasecure.Api

object NetworkUtils {
    var apiInterface: ApiInterface? = null
        get() {
            if (field == null) {
                field = ApiClient.client!!.create(ApiInterface::class.java)
            }
            return field
        }
        private set
}
