/*
 * Rewrites each request on customOkHttpClient to HTTPS on a host kept in a shared companion field,
 * keeping path and query; setBaseUrl changes the host for all later requests.
 */
package com.privelor.aurasecure.Api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.OkHttpClient

class DynamicBaseUrlInterceptor : Interceptor {

    companion object {

        private var baseUrl = "192.168.0.153"

        fun setBaseUrl(newBaseUrl: String) {
            baseUrl = newBaseUrl
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()


        // A default port moves to 443 with the new scheme; an explicit port is kept.
        val newUrl = originalRequest.url.newBuilder()
            .scheme("https")
            .host(baseUrl)
            .build()

        val newRequest = originalRequest.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(newRequest)
    }


}

val customOkHttpClient: OkHttpClient = OkHttpClient.Builder()
    .addInterceptor(DynamicBaseUrlInterceptor())
    .build()
