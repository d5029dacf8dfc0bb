// Stand-in for the device-cloud SDK's FusionBusiness: a REST gateway call handed to the device-cloud
// stand-in as Business does (the path as the API name, the query as the data, the X-gid header as the home).
package com.calverex.smart.android.network.fusion;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;

import java.util.Map;

public class FusionBusiness extends Business {
    public interface ResultListener<T> extends Business.ResultListener<T> {
    }

    public <T> void asyncRequest(FusionApiParams params, Class<T> type, ResultListener<T> listener) {
        ApiParams api = new ApiParams(params.getUrl(), params.getHttpMethod());
        for (Map.Entry<String, Object> e : params.getQueryParams().entrySet()) api.putPostData(e.getKey(), e.getValue());
        Object gid = params.getHeaderParams().get("X-gid");
        if (gid != null) api.setGid(String.valueOf(gid));
        asyncRequest(api, type, listener);
    }
}
