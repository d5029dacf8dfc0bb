/*
 * Outcome callbacks for a Volley request: a response string or a VolleyError, and either one may
 * be null.
 */
package com.privelor.aurasecure.interfaces

import com.android.volley.VolleyError

interface VolleyResponseListener {
    fun onResponse(response: String?)
    fun onError(message: VolleyError?)
}
