/*
 * Sends JSON requests through Volley's shared queue and turns failures into user-facing text.
 * makeJsonObjectRequestWithTag builds a JsonObjectRequest that sends a raw string body with JSON
 * and Basic authorization headers, parses the reply as a JSONObject, and reports success or error
 * to the listener with the caller's tag; makeJsonObjectRequest wraps it for untagged callers.
 * checkError maps Volley error classes to string resources, and checkAwsError maps exception
 * message fragments to fixed messages. Callers reach the single instance through getInstance,
 * since the constructor is private.
 */
package com.privelor.aurasecure.Api

import android.content.Context
import android.util.Base64
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.privelor.aurasecure.R
import com.privelor.aurasecure.interfaces.VolleyResponseListener
import com.privelor.aurasecure.interfaces.VolleyResponseWithTag
import com.privelor.aurasecure.interfaces.VolleySingleton
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.util.HashMap

class VolleyUtils private constructor() {
    /**
     * Holds only the most recently built request; each call overwrites it, so it does not track
     * earlier requests still queued.
     */
    private var jsonObjectRequest: JsonObjectRequest? = null
    fun makeJsonObjectRequestWithTag(
        context: Context?,
        timeout: Int,
        method: Int,
        url: String,
        requestbody: String?,
        tag: String?,
        listener: VolleyResponseWithTag
    ) {
        Log.i("TAG", "makeJsonObjectRequestwithTag: $url")
        val responseListener =
            Response.Listener<JSONObject> { response ->
                Log.i("TAG", "onResponse: $response")
                // The parsed JSONObject is turned back into a string for the listener; the tag
                // passes through unchanged, possibly null.
                listener.onResponseWithTag(tag, response.toString())
            }
        val errorListener = Response.ErrorListener { error ->
            listener.onErrorWithTag(tag, error)
        }
        // The null jsonRequest argument has no effect on what is sent, because getBody below
        // supplies requestbody as-is.
        jsonObjectRequest = object : JsonObjectRequest(
            method, url, null,
            responseListener, errorListener
        ) {
            override fun getBody(): ByteArray {
                // requestbody must be non-null whenever Volley reads the body, since the !! throws
                // on null.
                return requestbody!!.toByteArray(StandardCharsets.UTF_8)
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json"
                val credentials = String.format("%s:%s", "username", "password")
                val auth = ("Basic "
                        + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP))
                headers["Authorization"] = auth

                return headers
            }

            // Decodes with the charset named in the response headers, defaulting to UTF-8; a body
            // that is not valid JSON becomes a ParseError delivered to errorListener instead of a
            // success.
            override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject?> {
                return try {
                    Log.i("TAG", "parseNetworkResponse: " + response.statusCode)
                    val jsonString = String(
                        response.data,
                        charset(HttpHeaderParser.parseCharset(response.headers, "utf-8"))
                    )
                    Log.i("TAG", "parseNetworkResponse: $jsonString")
                    Response.success(
                        JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response)
                    )
                } catch (e: UnsupportedEncodingException) {
                    Response.error(ParseError(e))
                } catch (je: JSONException) {
                    Response.error(ParseError(je))
                }
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // The tag lets callers cancel the queued request by tag through the request queue.
        jsonObjectRequest!!.setTag(tag)
        // timeout is the per-attempt limit in milliseconds; a retry count of -1 leaves no retry
        // attempt, so a timeout fails at once.
        jsonObjectRequest!!.setRetryPolicy(
            DefaultRetryPolicy(
                timeout,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Untagged form of makeJsonObjectRequestWithTag, with Volley's default timeout.
     */
    fun makeJsonObjectRequest(
        context: Context?,
        method: Int,
        url: String,
        requestbody: String?,
        listener: VolleyResponseListener?
    ) {
        // Adapter drops the tag and forwards to listener; with a null listener the outcome is
        // discarded.
        makeJsonObjectRequestWithTag(context, DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, method, url, requestbody, null,
            object : VolleyResponseWithTag {
                override fun onResponseWithTag(tag: String?, response: String?) { listener?.onResponse(response) }
                override fun onErrorWithTag(tag: String?, error: VolleyError?) { listener?.onError(error) }
            })
    }

    fun checkError(error: VolleyError?, context: Context): String? {
        // NoConnectionError is a NetworkError subclass, so it must be tested before the
        // NetworkError branch or it would get the generic network message.
        if (error is TimeoutError || error is NoConnectionError) {
            return context.resources
                .getString(R.string.no_connection_timeout)
        } else if (error is AuthFailureError) {
            return context.resources
                .getString(R.string.authentication_failed)
        } else if (error is ServerError) {
            return context.resources
                .getString(R.string.server_error)
        } else if (error is NetworkError) {
            return context.resources
                .getString(R.string.network_error)
        } else if (error is ParseError) {
            return context.resources
                .getString(R.string.response_parse_error)
        }
        // A null error or any other VolleyError type falls through to the support message.
        return UNKNOWN_ERROR
    }

    fun checkAwsError(e: Exception): String? {
        // The one-element array serves as a mutable holder; it starts as the raw message, so a
        // null message returns null.
        val alertText = arrayOf<String?>(e.message)
        val message = e.message
        if (message != null) {
            // Branches are tried in order and the first fragment found wins; for example
            // "NotAuthorizedException: Incorrect username or password." yields Invalid
            // Username/Password. Several fragments share the verification-code text.
            if (message.contains("UsernameExistsException")) {
                alertText[0] = "Username already Exists"
            } else if (message.contains("ResourceNotFoundException")) {
                alertText[0] = "Resource not found"
            } else if (message.contains("ResourceConflictException")) {
                alertText[0] = "Resource conflict error"
            } else if (message.contains("InvalidParameterException")) {
                alertText[0] = "Invalid Username/Password"
            } else if (message.contains("UserNotConfirmedException")) {
                alertText[0] = "User not confirmed"
            } else if (message.contains("UserNotFoundException")) {
                alertText[0] = "User not found"
            } else if (message.contains("InvalidPasswordException")) {
                alertText[0] = "Invalid Password Format"
            } else if (message.contains("AliasExistsException")) {
                alertText[0] =
                    "An account with the Phone number/ E-mail already exists"
            } else if (message.contains("CodeMismatchException")) {
                alertText[0] = "Invalid verification code provided, please try again."
            } else if (message.contains("CodeDeliveryFailureException")) {
                alertText[0] = "Invalid verification code provided, please try again."
            } else if (message.contains("InvalidLambdaResponseException")) {
                alertText[0] = "Invalid verification code provided, please try again."
            } else if (message.contains("LimitExceededException")) {
                alertText[0] = "Invalid verification code provided, please try again."
            } else if (message.contains("NotAuthorizedException")) {
                alertText[0] = "Invalid Username/Password"
            } else if (message.contains("NoAddressAssociatedWithHostname")) {
                alertText[0] = "Internet not Connected"
            } else {
                // Any non-null message without a known fragment gets this fallback.
                alertText[0] = "Check Your Connection"
            }
        }
        return alertText[0]
    }

    companion object {
        private const val UNKNOWN_ERROR = "Please Contact Aura Support Team"

        /**
         * Created when the companion loads, so getInstance normally returns this first object.
         */
        private var instance: VolleyUtils? = VolleyUtils()

        /**
         * The null branch runs only if instance was cleared; otherwise every call returns the same
         * object.
         */
        fun getInstance(): VolleyUtils {
            if (instance == null) {
                instance = VolleyUtils()
            }
            return instance!!
        }
    }
}
