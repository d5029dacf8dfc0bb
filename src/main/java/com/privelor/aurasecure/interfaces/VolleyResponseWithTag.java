package com.privelor.aurasecure.interfaces;

import com.android.volley.VolleyError;

/**
 * Listener of VolleyUtils.makeJsonObjectRequestWithTag: the tag given with the request comes back
 * with its answer, so one listener can serve several requests.
 */
public interface VolleyResponseWithTag {
    void onResponseWithTag(String tag, String response);

    void onErrorWithTag(String tag, VolleyError error);
}
