/*
 * Models one scene action in two halves. The core fields (id, executor, entity id, executor
 * properties and extra properties) live in the ActionBase handed to the superclass and are read
 * and written through getAction(). Device and display data live in a private SceneActionExtBean,
 * and the remaining accessors forward to it. The extraProperty map also carries the standard-scene
 * keys sid, gid and gwId and an optional convertTemp value, which the helpers at the end write,
 * check and parse. Fastjson skips the action, standardSceneInfo and convertTemp properties and
 * writes repeated references out in full instead of as reference markers.
 */
package com.calverex.smart.scene.model.action;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calverex.scene.core.bean.ActionBase;
import com.calverex.scene.core.bean.ScopesAction;
import com.calverex.smart.sdk.bean.UiInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 场景动作
 */
@JSONType(ignores = {"action", "standardSceneInfo", "convertTemp"},serialzeFeatures = {SerializerFeature.DisableCircularReferenceDetect})
public class SceneAction extends ScopesAction<SceneActionExtBean> implements Serializable {

    // The field initializer runs after super(...) returns and before the rest of each constructor
    // body, so every constructor can fill this bean and it is never null afterwards.
    private final SceneActionExtBean mExt = new SceneActionExtBean();

    // Starts from a fresh ActionBase and an extension bean whose fields are all null, false or 0.
    public SceneAction() {
        super(new ActionBase());
    }

    public SceneAction(ActionBase action) {
        super(action);
    }

    public SceneAction(SceneAction action) {
        // An anonymous ActionBase subclass copies the five core fields from the source in its
        // initializer. Getter results go straight to the setters, so this code makes no deep copy
        // of the maps.
        super(new ActionBase() {
            {
                setId(action.getId());
                setActionExecutor(action.getActionExecutor());
                setEntityId(action.getEntityId());
                setExecutorProperty(action.getExecutorProperty());
                setExtraProperty(action.getExtraProperty());
            }
        });
        // Copies each extension field one at a time. A field added to SceneActionExtBean must also
        // be added here, or copies made by this constructor will lose it.
        mExt.setActionDisplayNew(action.getActionDisplayNew());
        mExt.setDevDelMark(action.isDevDelMark());
        mExt.setEntityName(action.getEntityName());
        mExt.setDevIcon(action.getDevIcon());
        mExt.setDevOnline(action.isDevOnline());
        mExt.setUiid(action.getUiid());
        mExt.setProductId(action.getProductId());
        mExt.setProductPic(action.getProductPic());
        mExt.setDeleteDevIcon(action.getDeleteDevIcon());
        mExt.setDefaultIconUrl(action.getDefaultIconUrl());
        mExt.setUiInfo(action.getUiInfo());
        mExt.setI18nTime(action.getI18nTime());
        mExt.setPid(action.getPid());
        mExt.setAndroidUiInfo(action.getAndroidUiInfo());
        mExt.setActionDisplay(action.getActionDisplay());
        mExt.setRelationGroup(action.getRelationGroup());
    }

    @Deprecated
    public SceneAction(Map<String, List<String>> actionDisplayNew, Map<String, Object> extraProperty,
                       String actionExecutor, String entityId, boolean devDelMark, String entityName,
                       Map<String, Object> executorProperty, String id, String devIcon, boolean isDevOnline,
                       String uiid, String productId, String productPic, String deleteDevIcon, String defaultIconUrl,
                       UiInfo uiInfo, UiInfo androidUiInfo, long i18nTime, String pid) {
        super(new ActionBase() {
            {
                setId(id);
                setActionExecutor(actionExecutor);
                setEntityId(entityId);
                setExecutorProperty(executorProperty);
                setExtraProperty(extraProperty);
            }
        });
        mExt.setActionDisplayNew(actionDisplayNew);
        mExt.setDevDelMark(devDelMark);
        mExt.setEntityName(entityName);
        mExt.setDevIcon(devIcon);
        mExt.setDevOnline(isDevOnline);
        mExt.setUiid(uiid);
        mExt.setProductId(productId);
        mExt.setProductPic(productPic);
        mExt.setDeleteDevIcon(deleteDevIcon);
        mExt.setDefaultIconUrl(defaultIconUrl);
        mExt.setUiInfo(uiInfo);
        mExt.setI18nTime(i18nTime);
        mExt.setPid(pid);
        mExt.setAndroidUiInfo(androidUiInfo);
        // These two values have no parameter in this constructor and are left null.
        mExt.setActionDisplay(null);
        mExt.setRelationGroup(null);
    }

    public UiInfo getUiInfo() {
        return mExt.getUiInfo();
    }

    public void setUiInfo(UiInfo mUiInfo) {
        mExt.setUiInfo(mUiInfo);
    }

    public UiInfo getAndroidUiInfo() {
        return mExt.getAndroidUiInfo();
    }

    public void setAndroidUiInfo(UiInfo androidUiInfo) {
        mExt.setAndroidUiInfo(androidUiInfo);
    }

    /**
     * 多语言更新时间
     */
    public long getI18nTime() {
        return mExt.getI18nTime();
    }

    public void setI18nTime(long i18nTime) {
        mExt.setI18nTime(i18nTime);
    }

    public String getPid() {
        return mExt.getPid();
    }

    public void setPid(String pid) {
        mExt.setPid(pid);
    }

    public String getActionDisplay() {
        return mExt.getActionDisplay();
    }

    public void setActionDisplay(String actionDisplay) {
        mExt.setActionDisplay(actionDisplay);
    }

    public Map<String, List<String>> getActionDisplayNew() {
        return mExt.getActionDisplayNew();
    }

    public void setActionDisplayNew(Map<String, List<String>> actionDisplayNew) {
        mExt.setActionDisplayNew(actionDisplayNew);
    }

    // Core-field accessors from here on forward to getAction(), not to mExt.
    public Map<String, Object> getExtraProperty() {
        return getAction().extraProperty();
    }

    public void setExtraProperty(Map<String, Object> extraProperty) {
        getAction().setExtraProperty(extraProperty);
    }

    public String getActionExecutor() {
        return getAction().actionExecutor();
    }

    public void setActionExecutor(String actionExecutor) {
        getAction().setActionExecutor(actionExecutor);
    }

    public String getEntityId() {
        return getAction().entityId();
    }

    public void setEntityId(String entityId) {
        getAction().setEntityId(entityId);
    }


    public boolean isDevDelMark() {
        return mExt.isDevDelMark();
    }

    public void setDevDelMark(boolean mDevDelMark) {
        mExt.setDevDelMark(mDevDelMark);
    }

    public String getEntityName() {
        return mExt.getEntityName();
    }

    public void setEntityName(String entityName) {
        mExt.setEntityName(entityName);
    }

    public Map<String, Object> getExecutorProperty() {
        return getAction().executorProperty();
    }

    public void setExecutorProperty(Map<String, Object> executorProperty) {
        getAction().setExecutorProperty(executorProperty);
    }

    public String getId() {
        return getAction().id();
    }

    public void setId(String id) {
        getAction().setId(id);
    }

    public String getDevIcon() {
        return mExt.getDevIcon();
    }

    public void setDevIcon(String devIcon) {
        mExt.setDevIcon(devIcon);
    }

    public boolean isDevOnline() {
        return mExt.isDevOnline();
    }

    public void setDevOnline(boolean mIsDevOnline) {
        mExt.setDevOnline(mIsDevOnline);
    }

    public String getUiid() {
        return mExt.getUiid();
    }

    public void setUiid(String uiid) {
        mExt.setUiid(uiid);
    }

    public String getProductId() {
        return mExt.getProductId();
    }

    public void setProductId(String productId) {
        mExt.setProductId(productId);
    }

    public String getProductPic() {
        return mExt.getProductPic();
    }

    public void setProductPic(String productPic) {
        mExt.setProductPic(productPic);
    }

    public String getDeleteDevIcon() {
        return mExt.getDeleteDevIcon();
    }

    public void setDeleteDevIcon(String deleteDevIcon) {
        mExt.setDeleteDevIcon(deleteDevIcon);
    }

    public String getDefaultIconUrl() {
        return mExt.getDefaultIconUrl();
    }

    public void setDefaultIconUrl(String defaultIconUrl) {
        mExt.setDefaultIconUrl(defaultIconUrl);
    }

    public RelationGroup getRelationGroup() {
        return mExt.getRelationGroup();
    }

    public void setRelationGroup(RelationGroup relationGroup) {
        mExt.setRelationGroup(relationGroup);
    }

    /**
     * 标准版动作的extraProperty中的数据格式约定为 Map<String,Object>, key为"sid" "gid" "gwId" 的字符串
     *
     * @return 标准动作中保存的sid(子情景) gid(组id) gwId(网关id), 如果为空, 则意味着该动作不是标准版动作
     */
    public String[] getStandardSceneInfo() {
        // Returns null only when the map itself is absent. Otherwise the array always has three
        // slots in sid, gid, gwId order, and a missing key leaves null in its slot. Each value is
        // cast to String, so a value of another type throws ClassCastException.
        Map<String, Object> extraProperty = getAction().extraProperty();
        if (null == extraProperty) {
            return null;
        }
        return new String[]{(String) extraProperty.get("sid"),
                (String) extraProperty.get("gid"),
                (String) extraProperty.get("gwId")};
    }

    @Override
    public SceneActionExtBean scopesExtBean() {
        // Gives the superclass the live extension bean, not a copy, so changes made through it
        // show up in this action's getters, and the reverse.
        return mExt;
    }

    public void setStandardSceneInfo(String[] info) {
        // Reuses the existing map when there is one, so other extraProperty keys are kept.
        // Otherwise a new map is started.
        Map<String, Object> extraProperty = getAction().extraProperty();
        if (null == extraProperty) {
            extraProperty = new HashMap<>(4);
        }
        // The keys are written only when at least three entries are given, and entries past index
        // 2 are ignored. With null or shorter input nothing is put, but setExtraProperty below
        // still runs, so an action that had no map ends up with an empty one.
        if (null != info && info.length >= 3) {
            // For example, {"s1", "g1", "w1"} on an action with no map gives {sid=s1, gid=g1,
            // gwId=w1}.
            extraProperty.put("sid", info[0]);
            extraProperty.put("gid", info[1]);
            extraProperty.put("gwId", info[2]);
        }
        getAction().setExtraProperty(extraProperty);
    }

    /**
     * @return 动作是否包含了标准版动作所需的必要信息，注意仅包含字段检测，不代表字段的值有效
     */
    public boolean containStandardSceneInfo() {
        Map<String, Object> extraProperty = getAction().extraProperty();
        if (null == extraProperty) {
            return false;
        }
        // A key mapped to null still counts as present.
        return extraProperty.containsKey("gid") && extraProperty.containsKey("sid") && extraProperty.containsKey("gwId");
    }

    public boolean validateStandardSceneInfo() {
        if (containStandardSceneInfo()) {
            Map<String, Object> extraProperty = getAction().extraProperty();
            // Stricter than containStandardSceneInfo: each of the three values must also be
            // non-null and non-empty, so gid mapped to "" gives false. A value that is not a
            // String throws ClassCastException rather than returning false.
            if (null != extraProperty && extraProperty.containsKey("gid") && extraProperty.get("gid") != null
                    && !((String) (Objects.requireNonNull(extraProperty.get("gid")))).isEmpty()
                    && extraProperty.containsKey("sid") && extraProperty.get("sid") != null
                    && !((String) (Objects.requireNonNull(extraProperty.get("sid")))).isEmpty()
                    && extraProperty.containsKey("gwId") && extraProperty.get("gwId") != null
                    && !((String) (Objects.requireNonNull(extraProperty.get("gwId")))).isEmpty()) {
                return true;
            }
        }
        return  false;
    }

    /**
     * @return extraProperty 中 convertTemp 解析后的映射，不存在或解析失败时返回 null
     */
    public Map<String, Integer> getConvertTemp() {
        // getExtraProperty() is read afresh at each use: once for the null check, once for the key
        // check and once for the value.
        if (null != getExtraProperty() && getExtraProperty().containsKey("convertTemp")) {
            try {
                Object info = getExtraProperty().get("convertTemp");
                // The stored value is turned into text with toString() and parsed as a JSON object
                // of String to Integer. For example, the text {"a":1} gives a map with a mapped to
                // 1.
                return JSONObject.parseObject(Objects.requireNonNull(info).toString(), new TypeReference<Map<String, Integer>>() {
                });
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

}
