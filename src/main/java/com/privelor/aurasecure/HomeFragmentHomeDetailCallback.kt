package com.privelor.aurasecure

import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback

/**
 * Both callbacks are empty, so the home data and any load error are discarded.
 */
class HomeFragmentHomeDetailCallback : IThingHomeResultCallback {
    /**
     * The callback of the success
     *
     * @param bean The home data
     */
    override fun onSuccess(bean: HomeBean) {
    }

    /**
     * The callback of the error
     *
     * @param errorCode The error code
     * @param errorMsg The error message
     */
    override fun onError(errorCode: String, errorMsg: String) {
    }
}
