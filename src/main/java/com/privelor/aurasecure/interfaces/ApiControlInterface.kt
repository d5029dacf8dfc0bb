/*
 * Retrofit service with one bodyless POST to "api/0000/auc", whose reply is parsed into a
 * ControlResponse.
 */
package com.privelor.aurasecure.interfaces

import com.privelor.aurasecure.models.ControlResponse
import retrofit2.Call
import retrofit2.http.POST

interface ApiControlInterface {
    @POST("api/0000/auc")
    fun getData(): Call<ControlResponse>
}
