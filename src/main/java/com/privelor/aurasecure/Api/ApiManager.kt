/*
 * Wraps the app's infrared-remote HTTP endpoints so screens can fetch categories, brands, remote
 * indexes, keys and AC status, and send, add or delete remote commands. Each instance method
 * builds an ApiInterface proxy from ApiClient.client, enqueues a Retrofit call, and reports
 * through the ApiResponseInterface given at construction: isSuccess with the body's result and a
 * request code, or isError with a message. The companion methods use RxJava observables from
 * NetworkUtils instead. They run the request on the IO scheduler and deliver to a per-call
 * Callback on the Android main thread. Every request is asynchronous, so when several are started
 * their results may arrive in any order.
 */
package com.privelor.aurasecure.Api

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.privelor.aurasecure.interfaces.ApiResponseInterface
import com.privelor.aurasecure.models.APIError
import com.privelor.aurasecure.models.AcStatusModel
import com.privelor.aurasecure.models.GenericResponse
import com.privelor.aurasecure.models.IRKeysResponse
import com.privelor.aurasecure.models.IRPostModel
import com.privelor.aurasecure.models.IrCategoriesModel
import com.privelor.aurasecure.models.RemoteIndexList
import com.privelor.aurasecure.models.TuyaResponseIr
import com.google.gson.Gson
import com.google.gson.JsonParseException

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Response

/**
 * One listener serves every instance method, so a caller that starts two requests on the same
 * ApiManager receives both outcomes on the same isSuccess/isError pair and must tell them apart by
 * the request code or the result type.
 */
class ApiManager(
    private val mContext: Context,
    private val apiResponseInterface: ApiResponseInterface
) {
    private var dialog: ProgressDialog? = null

    /**
     * The message of a non-2xx reply's error body, parsed as APIError, or the HTTP status text when
     * the body isn't APIError JSON or has no message.
     */
    private fun errorMessage(response: Response<*>): String? = try {
        // Retrofit supplies a non-null errorBody for non-2xx replies. The elvis below applies to
        // the whole try expression, so three cases fall back to response.message(): a caught parse
        // failure, an empty error body (Gson returns null at end of input), and a parsed object
        // whose message is null. For example, a 401 with body {"message":"token expired"} yields
        // "token expired", while a 502 carrying an HTML page yields the status text, such as "Bad
        // Gateway".
        Gson().fromJson(response.errorBody()!!.charStream(), APIError::class.java)?.message
    } catch (e: JsonParseException) {
        null
    } ?: response.message()

    fun getInfraredCategories(irPostModel: IRPostModel?) {
        // A fresh ApiInterface proxy is created on every call. ApiClient.client!! throws
        // NullPointerException if the client has not been built, before any request is sent.
        val getIRCall: Call<GenericResponse<List<IrCategoriesModel>>>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .getIRCategories(irPostModel)
        // enqueue runs the request off the calling thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread, so the listener methods are called there.
        getIRCall?.enqueue(object : retrofit2.Callback<GenericResponse<List<IrCategoriesModel>>> {
            override fun onResponse(
                call: Call<GenericResponse<List<IrCategoriesModel>>>,
                response: Response<GenericResponse<List<IrCategoriesModel>>>
            ) {
                // isSuccessful covers HTTP 200 to 299 only. A 2xx reply can still carry an
                // application-level failure, which is checked through the body's isSuccess flag
                // below.
                if (response.isSuccessful) {
                    // A 2xx reply with no content, such as 204, gives a null body, so it is
                    // reported as an error rather than passed on.
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else {
                        Log.i(TAG, "onResponse: $response")
                        // The body is serialized back to JSON only for logging; the listener
                        // receives the parsed result object, not this string.
                        val tokenResponse: String = Gson().toJson(response.body())
                        Log.i(TAG, "getIrSubDevices: $tokenResponse")
                        if (response.body()!!.isSuccess) {
                            // Request code 1 is passed by every instance method except
                            // getACStatus, which passes 2.
                            apiResponseInterface.isSuccess(response.body()!!.result, 1)
                        } else {
                            // response.message() here is the HTTP reason phrase of the 2xx reply
                            // (for example "OK"), not a message taken from the body.
                            apiResponseInterface.isError(response.message())
                        }
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(
                call: Call<GenericResponse<List<IrCategoriesModel>>>,
                t: Throwable
            ) {
                // onFailure covers transport problems such as no connection or a timeout, and a
                // body that could not be converted. t.message can be null, so isError may receive
                // null.
                apiResponseInterface.isError(t.message)
            }

        })
    }

    /**
     * Get IR subdevices
     * @param irPostModel
     */
    fun getIrSubDevices(irPostModel: IRPostModel?) {
        // The request model is serialized only to log what is being sent; the call below gets the
        // model object itself.
        val tokenResponse: String = Gson().toJson(irPostModel)
        Log.i(TAG, "getIrSubDevices: $tokenResponse")
        val getIRCall: Call<TuyaResponseIr>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .getIRSubDevicesList(irPostModel)
        getIRCall?.enqueue(object : retrofit2.Callback<TuyaResponseIr> {
            override fun onResponse(call: Call<TuyaResponseIr>, response: Response<TuyaResponseIr>) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else if (response.body()!!.isSuccess) {
                        Log.i("TAG", "onResponse: " + response.body()!!.result)
                        apiResponseInterface.isSuccess(response.body()!!.result, 1)
                    } else {
                        apiResponseInterface.isError("Response body is null")
                    }
                } else {
                    // Non-2xx replies go through errorMessage, so the listener sees the server's
                    // own message whenever one can be parsed from the error body.
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<TuyaResponseIr>, t: Throwable) {
                apiResponseInterface.isError(t.message)
            }
        })
    }

    fun getSupportedkeys(irPostModel: IRPostModel?) {
        val getIRCall: Call<TuyaResponseIr>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .getRemoteList(irPostModel)
        getIRCall?.enqueue(object : retrofit2.Callback<TuyaResponseIr> {
            override fun onResponse(call: Call<TuyaResponseIr>, response: Response<TuyaResponseIr>) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else if (response.body()!!.isSuccess) {
                        Log.i("TAG", "onResponse: " + response.body()!!.result)
                        apiResponseInterface.isSuccess(response.body()!!.result, 1)
                    } else {
                        apiResponseInterface.isError("Response body is null")
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<TuyaResponseIr>, t: Throwable) {
                apiResponseInterface.isError(t.message)
            }
        })
    }

    fun getACStatus(irPostModel: IRPostModel?) {
        val tokenResponse: String = Gson().toJson(irPostModel)
        Log.i(TAG, "getIrSubDevices: $tokenResponse")
        val getStatusCall: Call<GenericResponse<AcStatusModel>>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .getACStatus(irPostModel)
        getStatusCall?.enqueue(object : retrofit2.Callback<GenericResponse<AcStatusModel>> {
            override fun onResponse(
                call: Call<GenericResponse<AcStatusModel>>,
                response: Response<GenericResponse<AcStatusModel>>
            ) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else if (response.body()!!.isSuccess) {
                        Log.i(TAG, "onResponse: " + response.body()!!.result)
                        // Among the instance methods, code 2 appears only here, so a shared
                        // listener can tell an AcStatusModel result from the others by the code
                        // alone.
                        apiResponseInterface.isSuccess(response.body()!!.result, 2)
                    } else {
                        // As in the other GenericResponse methods, a body whose isSuccess is false
                        // is reported with the HTTP reason phrase.
                        apiResponseInterface.isError(response.message())
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<GenericResponse<AcStatusModel>>, t: Throwable) {
                apiResponseInterface.isError(t.message)
            }
        })
    }

    /**
     * Get IR remote key List
     * @param irPostModel
     */
    fun getKeyList(irPostModel: IRPostModel?) {
        val tokenResponse: String = Gson().toJson(irPostModel)
        Log.i(TAG, "getIrSubDevices: $tokenResponse")
        val getIRCall: Call<IRKeysResponse>? =
            ApiClient.client!!.create(ApiInterface::class.java).getRemoteKeys(irPostModel)
        getIRCall?.enqueue(object : retrofit2.Callback<IRKeysResponse> {
            override fun onResponse(call: Call<IRKeysResponse>, response: Response<IRKeysResponse>) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else if (response.body()!!.success == true) {
                        Log.i(TAG, "onResponse: " + response.body()!!.result)
                        apiResponseInterface.isSuccess(response.body()!!.result, 1)
                    } else {
                        apiResponseInterface.isError(response.message())
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<IRKeysResponse>, t: Throwable) {
                apiResponseInterface.isError(t.message)
            }
        })
    }

    /**
     * Send IR command
     * @param irPostModel
     */
    fun sendCommand(irPostModel: IRPostModel?) {
        val sendCommandResponse: Call<GenericResponse<Boolean>>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .sendCommand(irPostModel)
        sendCommandResponse?.enqueue(object : retrofit2.Callback<GenericResponse<Boolean>> {
            override fun onResponse(
                call: Call<GenericResponse<Boolean>>,
                response: Response<GenericResponse<Boolean>>
            ) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else {
                        if (response.body()!!.isSuccess) {
                            // The body's Boolean result is forwarded as it is, with code 1; the
                            // listener must check its value to know whether the command took
                            // effect.
                            apiResponseInterface.isSuccess(response.body()!!.result, 1)
                        } else {
                            apiResponseInterface.isError(response.message())
                        }
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<GenericResponse<Boolean>>, t: Throwable) {
                apiResponseInterface.isError(t.message)
            }
        })
    }

    /**
     * Get Brand list
     * @param irPostModel
     */
    fun getBrand(irPostModel: IRPostModel?) {
        // Brands come back in the same GenericResponse<List<IrCategoriesModel>> shape as
        // categories, so the listener receives a list of the same element type for both, and both
        // use code 1.
        val getBrandListCall: Call<GenericResponse<List<IrCategoriesModel>>>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .getIRBrand(irPostModel)
        getBrandListCall?.enqueue(object :
            retrofit2.Callback<GenericResponse<List<IrCategoriesModel>>> {
            override fun onResponse(
                call: Call<GenericResponse<List<IrCategoriesModel>>>,
                response: Response<GenericResponse<List<IrCategoriesModel>>>
            ) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else {
                        if (response.body()!!.isSuccess) {
                            apiResponseInterface.isSuccess(response.body()!!.result, 1)
                        } else {
                            apiResponseInterface.isError(response.message())
                        }
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(
                call: Call<GenericResponse<List<IrCategoriesModel>>>,
                t: Throwable
            ) {
                apiResponseInterface.isError(t.message)
            }

        })
    }

    fun getBrandRemoteIndex(irPostModel: IRPostModel?) {
        // The result is a RemoteIndexList, forwarded with the same request code 1 as the brand and
        // category lists.
        val getBrandListCall: Call<GenericResponse<RemoteIndexList>>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .getBrandRemoteIndex(irPostModel)
        getBrandListCall?.enqueue(object : retrofit2.Callback<GenericResponse<RemoteIndexList>> {
            override fun onResponse(
                call: Call<GenericResponse<RemoteIndexList>>,
                response: Response<GenericResponse<RemoteIndexList>>
            ) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else {
                        if (response.body()!!.isSuccess) {
                            apiResponseInterface.isSuccess(response.body()!!.result, 1)
                        } else {
                            apiResponseInterface.isError(response.message())
                        }
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<GenericResponse<RemoteIndexList>>, t: Throwable) {
                apiResponseInterface.isError(t.message)
            }
        })
    }

    fun deleteRemote(devID: String?, remoteId: String?) {
        // Unlike the other methods, this one takes the device and remote ids directly instead of
        // an IRPostModel. Either id may be null and is handed to ApiInterface.deleteRemote as
        // given.
        val deleteRemoteCall: Call<GenericResponse<Boolean>>? =
            ApiClient.client!!.create(ApiInterface::class.java)
                .deleteRemote(devID, remoteId)
        deleteRemoteCall?.enqueue(object : retrofit2.Callback<GenericResponse<Boolean>> {
            override fun onResponse(
                call: Call<GenericResponse<Boolean>>,
                response: Response<GenericResponse<Boolean>>
            ) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        apiResponseInterface.isError("Response body is null")
                    } else {
                        if (response.body()!!.isSuccess) {
                            apiResponseInterface.isSuccess(response.body()!!.result, 1)
                        } else {
                            apiResponseInterface.isError(response.message())
                        }
                    }
                } else {
                    apiResponseInterface.isError(errorMessage(response))
                }
            }

            override fun onFailure(call: Call<GenericResponse<Boolean>>, t: Throwable) {
                apiResponseInterface.isError(t.message)
            }
        })
    }

    /**
     * Show progress Dialog
     */
    private fun showDialog(msg: String?) {
        // dialog must already be non-null before this is called; each !! throws
        // NullPointerException otherwise.
        dialog!!.setMessage(msg)
        dialog!!.show()
    }

    /**
     * close Current Dialog
     */

    private fun closeDialog() {
        // Checks for null and isShowing first, so it can be called at any time, including when no
        // dialog was ever created or shown.
        if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
    }

    /**
     * The companion methods need no instance or listener. Each reports only to the Callback passed
     * in, and goes through NetworkUtils.apiInterface rather than ApiClient.
     */
    companion object {
        private const val TAG = "ApiManager"
        fun sendStandardCommand(
            irPostModel: IRPostModel?,
            callback: Callback<GenericResponse<Boolean>>
        ) {
            // If NetworkUtils.apiInterface or the returned observable is null, the safe-call chain
            // stops, nothing is subscribed, and callback is never invoked. Otherwise subscribeOn
            // moves the request to Schedulers.io(), and observeOn makes onNext and onError run on
            // the main thread.
            NetworkUtils.apiInterface?.sendStandardCommand(
                irPostModel
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<GenericResponse<Boolean>> {
                    // The Disposable is not kept, so the request cannot be cancelled from here and
                    // runs to completion even if the caller is gone.
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(commandResponseGenericResponse: GenericResponse<Boolean>) {
                        val tokenResponse: String = Gson().toJson(commandResponseGenericResponse)
                        Log.i(TAG, "getIrSubDevices: $tokenResponse")
                        // A reply that arrives but has isSuccess false goes to returnError with
                        // the body's msg; only transport or conversion failures reach onError.
                        if (commandResponseGenericResponse.isSuccess) {
                            callback.returnResult(commandResponseGenericResponse)
                        } else {
                            callback.returnError(commandResponseGenericResponse.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        callback.returnError(e.message)
                    }

                    // onComplete follows a delivered onNext and needs no action, because the
                    // callback has already been called.
                    override fun onComplete() {}
                })
        }

        /**
         * Same flow as sendStandardCommand against the non-standard endpoint, without logging the
         * reply.
         */
        fun sendNONStandardCommand(
            irPostModel: IRPostModel?,
            callback: Callback<GenericResponse<Boolean>>
        ) {
            NetworkUtils.apiInterface?.sendNonStandardCommand(
                irPostModel
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<GenericResponse<Boolean>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(commandResponseGenericResponse: GenericResponse<Boolean>) {
                        if (commandResponseGenericResponse.isSuccess) {
                            callback.returnResult(commandResponseGenericResponse)
                        } else {
                            callback.returnError(commandResponseGenericResponse.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        callback.returnError(e.message)
                    }

                    override fun onComplete() {}
                })
        }


        /**
         * Same flow again against the test endpoint. onError also logs the throwable with its
         * stack trace before passing its message on.
         */
        fun sendTestCommand(irPostModel: IRPostModel?,callback: Callback<GenericResponse<Boolean>>
        ) {
            NetworkUtils.apiInterface?.sendTestCommand(
                irPostModel
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<GenericResponse<Boolean>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(commandResponseGenericResponse: GenericResponse<Boolean>) {
                        if (commandResponseGenericResponse.isSuccess) {
                            callback.returnResult(commandResponseGenericResponse)
                        } else {
                            callback.returnError(commandResponseGenericResponse.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError: ", e)
                        callback.returnError(e.message)
                    }

                    override fun onComplete() {}
                })
        }

        /**
         * Adds an infrared remote through the same Rx flow.
         */
        fun sendAddRemoteCommand(irPostModel: IRPostModel?, callback: Callback<GenericResponse<Boolean>>) {


            NetworkUtils.apiInterface?.addInfraredRemote(irPostModel)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<GenericResponse<Boolean>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext( commandResponseGenericResponse: GenericResponse<Boolean>) {
                        if (commandResponseGenericResponse.isSuccess) {
                            callback.returnResult(commandResponseGenericResponse)
                        } else {
                            // On an unsuccessful body, the text passed is result.toString(), for
                            // example "false", not msg as in the other three companion methods.
                            callback.returnError(commandResponseGenericResponse.result.toString())
                        }
                    }

                    override fun onError(e: Throwable) {
                        callback.returnError(e.message)
                    }

                    override fun onComplete() {}
                })
        }

    }
}
