/*
 * Lazily builds one shared Retrofit instance for the fixed gateway base URL, with a lenient Gson
 * converter and an RxJava2 call adapter; the synchronized getter makes concurrent first callers
 * get that same instance.
 */
package com.privelor.aurasecure.Api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private var retrofit: Retrofit? = null
    private var gson: Gson? = null
    const val BASE_URL = "https://api-gateway.example/"

    @get:Synchronized
    val client: Retrofit?
        /**
         * Get Retrofit Instance
         */
        get() {
            if (retrofit == null) {
                // Lenient mode lets Gson accept relaxed JSON that strict parsing would reject.
                if (gson == null) gson = GsonBuilder()
                    .setLenient()
                    .create()


                retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            }

            return retrofit
        }
}
