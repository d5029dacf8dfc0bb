/*
 * Declares the Retrofit endpoints for infrared remote control, resolved against ApiClient's base
 * URL. Nearly all methods POST an IRPostModel to the one shared relative path, so those requests
 * differ only in their body. Methods returning Call are run by the caller with execute or enqueue,
 * while Observable ones depend on the RxJava2 adapter registered in ApiClient.
 */
package com.privelor.aurasecure.Api

import com.privelor.aurasecure.models.AcStatusModel
import com.privelor.aurasecure.models.GenericResponse
import com.privelor.aurasecure.models.IRKeysResponse
import com.privelor.aurasecure.models.IRPostModel
import com.privelor.aurasecure.models.IrCategoriesModel
import com.privelor.aurasecure.models.RemoteIndexList
import com.privelor.aurasecure.models.TuyaResponseIr
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    /**
     * The caller supplies the full URL, which replaces the base URL for this call only.
     */
    @GET
    fun getIRCategories(@Url url: String): Call<GenericResponse<List<IrCategoriesModel>>>

    /**
     * Overloads the method above by parameter type; this one posts to the shared path instead.
     */
    @Headers("Content-Type: application/json")
    @POST(path)
    fun getIRCategories(@Body irCategoryDeviceId: IRPostModel?): Call<GenericResponse<List<IrCategoriesModel>>>

    @Headers("Content-Type: application/json")
    @POST(path)
    fun getIRBrand(@Body irbrand: IRPostModel?): Call<GenericResponse<List<IrCategoriesModel>>>

    @Headers("Content-Type: application/json")
    @POST(path)
    fun getBrandRemoteIndex(@Body irBrandRemoteIndexPostModel: IRPostModel?): Call<GenericResponse<RemoteIndexList>>

    /**
     * No explicit Content-Type header here; the Gson converter still labels the body as JSON.
     */
    @POST(path)
    fun getACStatus(@Body irAcStatusPostModel: IRPostModel?): Call<GenericResponse<AcStatusModel>>

    @Headers("Content-Type: application/json")
    @POST(path)
    fun sendCommand(@Body irSendCommandPostModel: IRPostModel?): Call<GenericResponse<Boolean>>

    /**
     * Returned as a nullable Observable that, through the RxJava2 adapter, emits the one parsed
     * response when subscribed.
     */
    @Headers("Content-Type: application/json")
    @POST(path)
    fun sendStandardCommand(@Body sendCommandPostModel: IRPostModel?): Observable<GenericResponse<Boolean>>?

    @Headers("Content-Type: application/json")
    @POST("aura/tuyacloud")
    fun sendNonStandardCommand(@Body sendCommandPostModel: IRPostModel?): Observable<GenericResponse<Boolean>>?

    @Headers("Content-Type: application/json")
    @POST(path)
    fun addInfraredRemote(@Body addInfraredRemotePostModel: IRPostModel?): Observable<GenericResponse<Boolean>>?

    @Headers("Content-Type: application/json")
    @POST(path)
    fun sendTestCommand(@Body testCommandPostModel: IRPostModel?): Observable<GenericResponse<Boolean>>?

    @Headers("Content-Type: application/json")
    @POST(path)
    fun getIRSubDevicesList(@Body subDeviceListPost: IRPostModel?): Call<TuyaResponseIr>?

    @Headers("Content-Type: application/json")
    @POST(path)
    fun getRemoteList(@Body remoteListPost: IRPostModel?): Call<TuyaResponseIr>?

    @DELETE("https://api-gateway.example/delremote")
    fun deleteRemote(
        @Query("devID") devID: String?,
        @Query("remoteID") remoteid: String?
    ): Call<GenericResponse<Boolean>>

    /**
     * Unlike most methods, the reply is IRKeysResponse itself rather than a GenericResponse
     * wrapper.
     */
    @Headers("Content-Type: application/json")
    @POST(path)
    fun getRemoteKeys(@Body remoteKeyPost: IRPostModel?): Call<IRKeysResponse>

    /**
     * path must be a compile-time constant because annotation arguments require one.
     */
    companion object {
        const val path = "aura/tuyacloud"
        const val BASE_URL = "https://api-gateway.example/"
    }
}
