package com.privelor.aurasecure.Api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {

    private var URL: String? = null
    fun setUrl(newUrl: String) {
        URL = newUrl
    }

    private fun getUrl(): String? {
        return URL
    }

    // Built on first use so that the URL passed to setUrl is applied
    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("https://${getUrl()}:9980/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }


    val apiService: ApiJava by lazy {
        retrofit.create(ApiJava::class.java)
    }
}
