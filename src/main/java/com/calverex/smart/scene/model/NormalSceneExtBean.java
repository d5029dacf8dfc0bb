/*
 * Holds the mutable extension fields of a NormalScene: display, panel and housekeeping values,
 * stored and returned with no checks. Its only behaviour beyond plain accessors is the starting
 * state: stickyOnTop starts true, scenarioRule starts null, and the other fields take Java
 * defaults.
 */
package com.calverex.smart.scene.model;

import java.io.Serializable;
import java.util.List;

/**
 * NormalScene 的扩展数据。
 */
public class NormalSceneExtBean implements Serializable {

    private String coverIcon;
    /**
     * Stored raw; NormalScene.getDisplayColor supplies "63A993" in place of a null or empty value.
     */
    private String displayColor;
    private boolean boundForPanel;
    /**
     * Starts true, so a scene counts as pinned to the top until it is set to false.
     */
    private boolean stickyOnTop = true;
    private boolean boundForWiFiPanel;
    private boolean newLocalScene;
    private boolean localLinkage;
    /**
     * Not assigned by NormalScene's deprecated constructors, so in that case it stays 0 unless set
     * later.
     */
    private int linkageType;

    private String arrowIconUrl;
    private int panelType;
    /**
     * A boxed Boolean so that null can stand for "not set", distinct from an explicit false.
     */
    private Boolean scenarioRule = null;
    private long disableTime;
    private boolean fullData;
    private int outOfWork;

    /**
     * Read and written only through the deprecated accessors and the deprecated 21-argument
     * NormalScene constructor.
     */
    @Deprecated
    private String background;

    private boolean needCleanGidSid;
    /**
     * Kept by reference with no copy, so a caller that changes its list after calling setRoomIds
     * changes the list held here as well.
     */
    private List<String> roomIds;

    private List<String> categorys;

    private String gwId;

    public String getCoverIcon() {
        return coverIcon;
    }

    public void setCoverIcon(String coverIcon) {
        this.coverIcon = coverIcon;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    public boolean isBoundForPanel() {
        return boundForPanel;
    }

    public void setBoundForPanel(boolean boundForPanel) {
        this.boundForPanel = boundForPanel;
    }

    public boolean isStickyOnTop() {
        return stickyOnTop;
    }

    /**
     * 标记当前场景置顶
     */
    public void setStickyOnTop(boolean stickyOnTop) {
        this.stickyOnTop = stickyOnTop;
    }

    public boolean isBoundForWiFiPanel() {
        return boundForWiFiPanel;
    }

    public void setBoundForWiFiPanel(boolean boundForWiFiPanel) {
        this.boundForWiFiPanel = boundForWiFiPanel;
    }

    public boolean isNewLocalScene() {
        return newLocalScene;
    }

    public void setNewLocalScene(boolean newLocalScene) {
        this.newLocalScene = newLocalScene;
    }

    public boolean isLocalLinkage() {
        return localLinkage;
    }

    public void setLocalLinkage(boolean localLinkage) {
        this.localLinkage = localLinkage;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(final int linkageType) {
        this.linkageType = linkageType;
    }

    public String getArrowIconUrl() {
        return arrowIconUrl;
    }

    public void setArrowIconUrl(String arrowIconUrl) {
        this.arrowIconUrl = arrowIconUrl;
    }

    public int getPanelType() {
        return panelType;
    }

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    public long getDisableTime() {
        return disableTime;
    }

    public void setDisableTime(long disableTime) {
        this.disableTime = disableTime;
    }

    public boolean isFullData() {
        return fullData;
    }

    public void setFullData(boolean fullData) {
        this.fullData = fullData;
    }

    public int getOutOfWork() {
        return outOfWork;
    }

    public void setOutOfWork(int outOfWork) {
        this.outOfWork = outOfWork;
    }

    @Deprecated
    public String getBackground() {
        return background;
    }

    @Deprecated
    public void setBackground(String background) {
        this.background = background;
    }

    public Boolean getScenarioRule() {
        return scenarioRule;
    }

    public void setScenarioRule(Boolean scenarioRule) {
        this.scenarioRule = scenarioRule;
    }

    public boolean isNeedCleanGidSid() {
        return needCleanGidSid;
    }

    public void setNeedCleanGidSid(boolean needCleanGidSid) {
        this.needCleanGidSid = needCleanGidSid;
    }

    public List<String> getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(List<String> roomIds) {
        // Stores the caller's list itself, and NormalScene's copy constructor passes the source's
        // list straight in here.
        this.roomIds = roomIds;
    }

    public List<String> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<String> categorys) {
        // Like roomIds, the list is kept by reference, so later changes to it reach this bean.
        this.categorys = categorys;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }
}
