// Stand-in for the device-cloud SDK's FusionApiParams: one call of the cloud's REST gateway (path,
// method, query and headers).
package com.calverex.smart.android.network.fusion;

import com.alibaba.fastjson.JSONObject;

public class FusionApiParams {
    private final String url;
    private String httpMethod = "GET";
    private JSONObject queryParams = new JSONObject();
    private JSONObject headerParams = new JSONObject();

    public FusionApiParams(String url) { this.url = url; }

    public String getUrl() { return url; }
    public String getHttpMethod() { return httpMethod; }
    public void setHttpMethod(String httpMethod) { this.httpMethod = httpMethod; }
    public JSONObject getQueryParams() { return queryParams; }
    public void setQueryParams(JSONObject queryParams) { this.queryParams = queryParams; }
    public JSONObject getHeaderParams() { return headerParams; }
    public void setHeaderParams(JSONObject headerParams) { this.headerParams = headerParams; }
}
