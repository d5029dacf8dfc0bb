@file:JvmName("DynamicBaseUrlInterceptorKt")

package com.privelor.aurasecure.Api

import okhttp3.OkHttpClient

/**
 * Every request through this client goes out over HTTPS to the host last set with
 * DynamicBaseUrlInterceptor.setBaseUrl.
 */
val customOkHttpClient: OkHttpClient = OkHttpClient.Builder()
    .addInterceptor(DynamicBaseUrlInterceptor())
    .build()
