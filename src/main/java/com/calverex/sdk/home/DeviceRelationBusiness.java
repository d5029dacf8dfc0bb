/*
 * Builds cloud requests that link devices and groups to a home or room parent, list those links
 * and set their order. Each method fills an ApiParams with an API name and version and puts the
 * post fields. It then passes the params to Business's asyncRequest, asyncArrayList or
 * asyncHashMap, whose decode class decides the result type given to the listener. The class keeps
 * no state, so calls are independent and may be made in any order. Enum arguments are sent as
 * getType(); Object arguments are sent as given.
 */
package com.calverex.sdk.home;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.home.bean.DeviceSortResponseBean;
import com.calverex.sdk.home.bean.RoomDeviceResponseBean;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.home.sdk.bean.DeviceAndGroupInHomeBean;
import com.calverex.smart.home.sdk.bean.DeviceAndGroupInRoomBean;
import com.calverex.smart.home.sdk.bean.UniversalBean;
import com.calverex.smart.interior.enums.BizParentTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceRelationBusiness extends Business {
    /**
     * API names; the version is chosen in each method, not here.
     */
    public static final String API_RELATION_ADD = "thing.m.device.relation.add";
    public static final String API_RELATION_DELETE = "thing.m.device.relation.delete";
    public static final String API_RELATION_LIST = "thing.m.device.relation.list";
    public static final String API_RELATION_SAVE = "thing.m.device.relation.save";
    public static final String API_RELATION_SORT = "thing.m.device.relation.sort";
    /**
     * saveSelectedRelations sends this name at version 1.0 with an id list. saveSelectedBizs uses
     * the same name as a literal at version 2.0, with a bean list and an onlyParent flag.
     */
    public static final String API_RELATIONS_SELECTED_SAVE = "thing.m.device.relations.selected.save";
    /**
     * Used by saveRoomRelations at version 2.0, which sends roomId instead of parentId and
     * parentType.
     */
    public static final String API_GROUP_ROOM_RELATION_SAVE = "m.life.group.room.relation.save";
    public static final String API_MY_GROUP_DEVICE_SORT_LIST_UPDATE = "thing.m.my.group.device.sort.list.update";

    /**
     * 获取Entity列表信息
     * @param parentId 家庭id或者房间id
     * @param  parentType 业务类型
     * @param resultListener
     */
    public void listEntities(Object parentId, BizParentTypeEnum parentType, ResultListener<Map<String, Object>> resultListener) {
        // The API name here is a literal with no matching constant. The reply is decoded through
        // asyncHashMap with Object as the value class.
        ApiParams apiParams = new ApiParams("thing.m.device.relation.entity.list", "1.0");
        apiParams.putPostData("parentId", parentId);
        // A null parentType throws NullPointerException here, before any request is sent; the same
        // holds in every method that calls getType().
        apiParams.putPostData("parentType", parentType.getType());
        asyncHashMap(apiParams, Object.class, resultListener);
    }

    /**
     * 在房间内删除设备
     * @param businessId 业务ID
     * @param businessType 业务类型
     * @param parentId  房间id
     * @param  parentType 业务类型
     * @param resultListener
     */
    public void deleteRelation(Object businessId, BizParentTypeEnum businessType, Object parentId, BizParentTypeEnum parentType, ResultListener<Boolean> resultListener) {
        // deleteRelation, saveRelation and addRelation send the same four fields and differ only
        // in API name. Each decodes its reply as a Boolean.
        ApiParams apiParams = new ApiParams(API_RELATION_DELETE, "1.0");
        apiParams.putPostData("bizId", businessId);
        apiParams.putPostData("bizType", businessType.getType());
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType.getType());
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 保存业务Id
     * @param businessId 业务ID
     * @param businessType 业务类型
     * @param parentId  房间id
     * @param  parentType 业务类型
     * @param resultListener
     */
    public void saveRelation(Object businessId, BizParentTypeEnum businessType, Object parentId, BizParentTypeEnum parentType, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(API_RELATION_SAVE, "1.0");
        apiParams.putPostData("bizId", businessId);
        apiParams.putPostData("bizType", businessType.getType());
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType.getType());
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 保存选中业务Id列表
     * @param businessIds 业务IDs
     * @param businessType 业务类型
     * @param parentId  房间id
     * @param  parentType 业务类型
     * @param resultListener
     */
    public void saveSelectedRelations(Object businessIds, BizParentTypeEnum businessType, Object parentId, BizParentTypeEnum parentType, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(API_RELATIONS_SELECTED_SAVE, "1.0");
        // businessIds is an untyped Object and is put into the body unchanged.
        apiParams.putPostData("bizIds", businessIds);
        apiParams.putPostData("bizType", businessType.getType());
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType.getType());
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 在房间内添加设备
     * @param businessId 业务ID
     * @param businessType 业务类型
     * @param parentId  房间id
     * @param  parentType 业务类型
     * @param resultListener
     */
    public void addRelation(Object businessId, BizParentTypeEnum businessType, Object parentId, BizParentTypeEnum parentType, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(API_RELATION_ADD, "1.0");
        apiParams.putPostData("bizId", businessId);
        apiParams.putPostData("bizType", businessType.getType());
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType.getType());
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 获取已添加的同类业务id列表
     * @param parentId 房间或家ID
     * @param parentType 业务类型
     * @param resultListener
     */
    public void listRelations(Object parentId, Object parentType, ResultListener<ArrayList<DeviceAndGroupInRoomBean>> resultListener) {
        // Unlike the other methods, parentType is an Object sent without conversion, so callers
        // must pass the wire value themselves.
        ApiParams apiParams = new ApiParams(API_RELATION_LIST, "1.0");
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType);
        asyncArrayList(apiParams, DeviceAndGroupInRoomBean.class, resultListener);
    }

    /**
     * 保存选中业务Id列表
     * @param parentId  房间或家id
     * @param  parentType 业务类型
     * @param resultListener
     */
    public void saveSelectedBizs(Object parentId, BizParentTypeEnum parentType, List<DeviceAndGroupInRoomBean> deviceAndGroupInRoomBeans, boolean onlyParent, ResultListener<ArrayList<UniversalBean>> resultListener) {
        // Version 2.0 sends the full bean list under "bizs" plus onlyParent, and decodes the reply
        // as a list of UniversalBean rather than a Boolean.
        ApiParams apiParams = new ApiParams("thing.m.device.relations.selected.save", "2.0");
        apiParams.putPostData("bizs", deviceAndGroupInRoomBeans);
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType.getType());
        apiParams.putPostData("onlyParent", onlyParent);
        asyncArrayList(apiParams, UniversalBean.class, resultListener);
    }

    /**
     * 房间内设备排序
     * @param relationIds 业务id列表排序
     * @param parentId 房间或家ID
     * @param parentType 业务类型
     * @param resultListener 结果回调监听
     */
    public void sortRelations(Object relationIds, Object parentId, BizParentTypeEnum parentType, ResultListener<ArrayList<RoomDeviceResponseBean>> resultListener) {
        ApiParams apiParams = new ApiParams(API_RELATION_SORT, "1.0");
        // The ordered ids go out under the key "bizs", the same key the save calls use for their
        // lists.
        apiParams.putPostData("bizs", relationIds);
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType.getType());
        asyncArrayList(apiParams, RoomDeviceResponseBean.class, resultListener);
    }

    /**
     * 首页设备分组排序
     * @param gid 家id
     * @param deviceAndGroupInHomeBeans deviceGroup对象列表
     * @param resultListener
     */
    public void sortDeviceGroupList(String gid, List<DeviceAndGroupInHomeBean> deviceAndGroupInHomeBeans, ResultListener<ArrayList<DeviceSortResponseBean>> resultListener) {
        ApiParams apiParams = new ApiParams(API_MY_GROUP_DEVICE_SORT_LIST_UPDATE, "1.0");
        apiParams.putPostData("gid", gid);
        // The beans are serialized to one JSON string with fastjson and sent as the single field
        // displayContent. saveRoomRelations, by contrast, puts its list in directly.
        String jsonData = JSON.toJSONString(deviceAndGroupInHomeBeans);
        apiParams.putPostData("displayContent", jsonData);
        asyncArrayList(apiParams, DeviceSortResponseBean.class, resultListener);
    }

    /**
     * 保存房间内bizId列表
     * @param roomId 房间或家ID
     * @param bizs 业务对象列表
     * @param resultListener
     */
    public void saveRoomRelations(long roomId, List<DeviceAndGroupInRoomBean> bizs, ResultListener<ArrayList<RoomDeviceResponseBean>> resultListener) {
        ApiParams apiParams = new ApiParams(API_GROUP_ROOM_RELATION_SAVE, "2.0");
        apiParams.putPostData("bizs", bizs);
        // roomId is sent as a decimal string, so 42 becomes "42".
        apiParams.putPostData("roomId", String.valueOf(roomId));
        asyncArrayList(apiParams, RoomDeviceResponseBean.class, resultListener);
    }
}
