/*
 * Builds cloud requests for homes: listing, fetching, creating, updating, dismissing and ordering
 * them, binding devices, joining by invitation, plus the dashboard and weather lookups. Most
 * methods only fill an ApiParams and pass it to Business with a decode class. addGroupLocation
 * instead fetches the raw reply string and parses it itself, so it can default managementStatus
 * when the field is absent. getWeather rounds coordinates to four decimals through roundDouble
 * before sending them. In the create and update calls, a latitude or longitude of exactly 0.0 is
 * treated as absent and left out.
 */
package com.calverex.sdk.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.home.bean.HomeResponseBean;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.bean.DashBoardBean;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.WeatherBean;
import com.calverex.smart.sdk.ThingBaseSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class  HomeGroupBusiness extends Business {
    /**
     * API names; each method picks the version, e.g. update is sent as 2.0 or 3.0.
     */
    public static final String API_DASHBOARD_LIST       = "thing.m.location.dashboard.list";
    public static final String API_GROUP_LOCATION_LIST  = "m.life.group.location.list";
    public static final String API_GROUP_LOCATION_ADD   = "m.life.group.location.add";
    public static final String API_LOCATION_UPDATE      = "thing.m.location.update";
    public static final String API_LOCATION_DISMISS     = "thing.m.location.dismiss";
    public static final String API_LOCATION_GET         = "m.life.location.get";
    public static final String API_LOCATION_SORT        = "thing.m.location.sort";
    public static final String API_GROUP_DEVICE_BIND    = "thing.m.devs.user.group.bind";
    public static final String API_GROUP_INVITATION_MEMBER_ADD  = "thing.m.group.invitation.member.add";
    public static final String API_WEATHER_CITY_AGGREGATE    = "thing.p.weather.city.aggregate";

    /**
     * get my home group list
     * @param resultListener
     */
    public void listGroupLocations(ResultListener<ArrayList<HomeResponseBean>> resultListener) {
        // Sends no body fields; each list entry is decoded into a HomeResponseBean.
        ApiParams apiParams = new ApiParams(API_GROUP_LOCATION_LIST, "6.0");
        asyncArrayList(apiParams, HomeResponseBean.class, resultListener);
    }

    /**
     * get home group info
     * @param gid
     * @param resultListener
     */
    public void getLocation(long gid, ResultListener<HomeResponseBean> resultListener) {
        ApiParams apiParams = new ApiParams(API_LOCATION_GET, "3.2");
        apiParams.putPostData("gid", gid);
        asyncRequest(apiParams, HomeResponseBean.class, resultListener);
    }
    /**
     * create home group
     * @param homeBean
     * @param resultListener
     */
    public void addGroupLocation(HomeBean homeBean, List<String> rooms, final ResultListener<HomeResponseBean> resultListener) {
        ApiParams apiParams = new ApiParams(API_GROUP_LOCATION_ADD, "6.0");
        apiParams.putPostData("name", homeBean.getName());
        // Each coordinate is checked separately, so lat 30.2 with lon 0.0 sends only lat. A real
        // coordinate of exactly 0.0 can never be sent.
        if (homeBean.getLat() != 0.0) {
            apiParams.putPostData("lat", homeBean.getLat());
        }
        if (homeBean.getLon() != 0.0) {
            apiParams.putPostData("lon", homeBean.getLon());
        }
        // rooms is always put, even when the list is null or empty.
        apiParams.putPostData("rooms", rooms);

        // TextUtils.isEmpty covers both null and "", so geoName is omitted in either case.
        if (!TextUtils.isEmpty(homeBean.getGeoName())) {
            apiParams.putPostData("geoName", homeBean.getGeoName());
        }
        // The reply is requested as a raw String rather than a bean so the body text can be
        // checked for the managementStatus key before defaulting.
        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse busResponse, String result, String errorCode) {
                if (resultListener != null) {
                    // On failure, the listener gets a new empty HomeResponseBean instead of null,
                    // and the third argument is passed through unchanged.
                    resultListener.onFailure(busResponse, new HomeResponseBean(),errorCode);
                }
            }

            @Override
            public void onSuccess(BusinessResponse busResponse, String result, String tip) {
                HomeResponseBean homeResponseBean = JSONObject.parseObject(result, HomeResponseBean.class);
                // 响应中没有managementStatus字段时默认置为TRUE
                if (!homeResponseBean.isManagmentStatus() && !result.contains("managementStatus")) {
                    L.e("Business", "managementStatus no val");
                    homeResponseBean.setManagmentStatus(true);
                }
                // Parsing and defaulting run even when no listener is given; only the callback is
                // skipped.
                if (resultListener != null) {
                    resultListener.onSuccess(busResponse, homeResponseBean,tip);
                }
            }
        });
    }

    /**
     * modify home info
     * @param homeId
     * @param homeName
     * @param longitude
     * @param latitude
     * @param geoName
     * @param resultListener
     */
    public void updateLocation(long homeId, String homeName, double longitude, double latitude, String geoName, ResultListener<Boolean> resultListener) {
        // Unlike addGroupLocation, geoName is always sent here, even when null or empty.
        ApiParams apiParams           = new ApiParams(API_LOCATION_UPDATE, "2.0");
        apiParams.putPostData("gid", homeId);
        apiParams.putPostData("name", homeName);

        if (latitude != 0.0) {
            apiParams.putPostData("lat", latitude);
        }
        if (longitude != 0.0) {
            apiParams.putPostData("lon", longitude);
        }
        apiParams.putPostData("geoName", geoName);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * Version 3.0 adds the room names and an options string. With force true, options is
     * {"overWriteRoom":true}, sent as JSON text rather than as a nested object.
     */
    public void updateLocationWithRooms(long homeId, String homeName, double longitude, double latitude, String geoName, List<String> rooms, boolean force, ResultListener<Boolean> resultListener) {
        ApiParams apiParams           = new ApiParams(API_LOCATION_UPDATE, "3.0");
        apiParams.putPostData("gid", homeId);
        apiParams.putPostData("name", homeName);

        if (latitude != 0.0) {
            apiParams.putPostData("lat", latitude);
        }
        if (longitude != 0.0) {
            apiParams.putPostData("lon", longitude);
        }
        apiParams.putPostData("geoName", geoName);
        apiParams.putPostData("rooms", rooms);
        JSONObject json = new JSONObject();
        json.put("overWriteRoom", force);
        apiParams.putPostData("options", json.toJSONString());
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * delete home group
     * @param homeId
     * @param resultListener
     */
    public void dismissLocation(long homeId, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(API_LOCATION_DISMISS, "2.0");
        apiParams.putPostData("gid", homeId);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * home group sort
     * @param sortRequestIds
     * @param resultListener
     */
    public void sortLocations(List<Long> sortRequestIds, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(API_LOCATION_SORT, "1.0");
        // The ids list is sent unchanged.
        apiParams.putPostData("ids", sortRequestIds);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * bind device to home
     * @param homeId
     * @param uuidList
     * @param resultListener
     */
    public void bindDevicesToGroup(long homeId, List<String> uuidList, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(API_GROUP_DEVICE_BIND, "1.0");
        // The home id is sent under the key groupId, not gid.
        apiParams.putPostData("devList", uuidList);
        apiParams.putPostData("groupId", homeId);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }
    /**
     * join home by "<invitationCode>"
     * @param invitationCode
     * @param resultListener
     */
    public void addMemberByInvitation(String invitationCode,  ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(API_GROUP_INVITATION_MEMBER_ADD, "1.0");
        // Marks the request as needing a session; getWeather does the same.
        apiParams.setSessionRequire(true);
        apiParams.putPostData("invitationCode", invitationCode);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }
    /**
     * get the relation of home tab
     * @param locationId
     * @param pageSize
     * @param offset
     * @param resultListener
     */
    public void listDashboard(long locationId, int pageSize, String offset, ResultListener<ArrayList<DashBoardBean>> resultListener) {
        ApiParams apiParams = new ApiParams(API_DASHBOARD_LIST, "3.1");
        apiParams.putPostData("gid", locationId);
        apiParams.putPostData("limit", pageSize);
        // The offset string is sent under "options" and pageSize under "limit". lat and lon come
        // from ThingBaseSdk's current values, not from parameters.
        apiParams.putPostData("options", offset);
        apiParams.putPostData("lat", ThingBaseSdk.getLatitude());
        apiParams.putPostData("lon", ThingBaseSdk.getLongitude());
        asyncArrayList(apiParams, DashBoardBean.class, resultListener);
    }

    /**
     * get home weather info
     * @param longitude
     * @param latitude
     * @param resultListener
     */
    public void getWeather(double longitude, double latitude, ResultListener<WeatherBean> resultListener) {
        ApiParams apiParams = new ApiParams(API_WEATHER_CITY_AGGREGATE, "2.0");
        apiParams.setSessionRequire(true);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 120.123456 is sent as "120.1235".
        // Because the value passes through a double, trailing zeros are lost: 120.1 is sent as
        // "120.1", not "120.1000".
        apiParams.putPostData("lon", roundDouble(longitude, 4, 4)+ "");
        apiParams.putPostData("lat", roundDouble(latitude, 4, 4) + "");
        asyncRequest(apiParams, WeatherBean.class, resultListener);
    }

    /**
     * BigDecimal.valueOf starts from Double.toString, so rounding works on the shown decimal, not
     * the binary value: 1.00005 at scale 4 half-up gives 1.0001. NaN or infinity throws
     * NumberFormatException, and an unknown roundingMode throws IllegalArgumentException.
     */
    public static double roundDouble(double num, int scale, int roundingMode) {
        BigDecimal bd = BigDecimal.valueOf(num);
        bd = bd.setScale(scale, roundingMode);
        // The rounded decimal is turned back into the nearest double, so the result prints with at
        // most scale decimals, but it may not be exact in binary.
        num = bd.doubleValue();
        return num;
    }
}
