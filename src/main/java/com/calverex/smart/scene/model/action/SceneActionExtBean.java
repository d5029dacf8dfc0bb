/*
 * Holds the device and display fields of a scene action as a plain mutable bean with no logic
 * beyond get and set. SceneAction keeps one instance and forwards its own accessors here. Fields
 * start at Java defaults: false for the two flags, 0 for i18nTime and null for the rest.
 */
package com.calverex.smart.scene.model.action;

import com.calverex.smart.sdk.bean.UiInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 场景动作扩展信息
 */
public class SceneActionExtBean implements Serializable {

    private boolean devDelMark;

    private String entityName;

    private String devIcon;

    /**
     * The field is named isDevOnline, but its accessors are isDevOnline() and setDevOnline(), so
     * bean-based tools see the property as devOnline.
     */
    private boolean isDevOnline;

    private String uiid;

    private String productId;

    private String productPic;

    private String deleteDevIcon;

    private String defaultIconUrl;

    private UiInfo uiInfo;

    private RelationGroup relationGroup;

    private long i18nTime;

    private String pid;

    /**
     * Independent of actionDisplay: setting one of the two leaves the other unchanged.
     */
    private Map<String, List<String>> actionDisplayNew;

    private String actionDisplay;

    /**
     * A separate slot from uiInfo; setting either one never fills the other.
     */
    private UiInfo androidUiInfo;

    public String getActionDisplay() {
        return actionDisplay;
    }

    public void setActionDisplay(String actionDisplay) {
        this.actionDisplay = actionDisplay;
    }

    /**
     * Getters return the stored references and setters keep the given ones as they are. A caller
     * that edits a returned map is therefore changing this bean's state directly.
     */
    public Map<String, List<String>> getActionDisplayNew() {
        return actionDisplayNew;
    }

    public void setActionDisplayNew(Map<String, List<String>> actionDisplayNew) {
        this.actionDisplayNew = actionDisplayNew;
    }

    public boolean isDevDelMark() {
        return devDelMark;
    }

    public void setDevDelMark(boolean mDevDelMark) {
        this.devDelMark = mDevDelMark;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getDevIcon() {
        return devIcon;
    }

    public void setDevIcon(String devIcon) {
        this.devIcon = devIcon;
    }

    public boolean isDevOnline() {
        return isDevOnline;
    }

    public void setDevOnline(boolean mIsDevOnline) {
        this.isDevOnline = mIsDevOnline;
    }

    public String getUiid() {
        return uiid;
    }

    public void setUiid(String uiid) {
        this.uiid = uiid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getDeleteDevIcon() {
        return deleteDevIcon;
    }

    public void setDeleteDevIcon(String deleteDevIcon) {
        this.deleteDevIcon = deleteDevIcon;
    }

    public String getDefaultIconUrl() {
        return defaultIconUrl;
    }

    public void setDefaultIconUrl(String defaultIconUrl) {
        this.defaultIconUrl = defaultIconUrl;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public void setUiInfo(UiInfo mUiInfo) {
        this.uiInfo = mUiInfo;
    }

    public long getI18nTime() {
        return i18nTime;
    }

    public void setI18nTime(long i18nTime) {
        this.i18nTime = i18nTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public UiInfo getAndroidUiInfo() {
        return androidUiInfo;
    }

    public void setAndroidUiInfo(UiInfo androidUiInfo) {
        this.androidUiInfo = androidUiInfo;
    }

    public RelationGroup getRelationGroup() {
        return relationGroup;
    }

    public void setRelationGroup(RelationGroup relationGroup) {
        this.relationGroup = relationGroup;
    }
}
