/*
 * Wraps a core linkage rule and a NormalSceneExtBean in one scene object. Rule fields such as id,
 * name, owner, match type, enabled flag, conditions and actions are read and written through
 * getLinkageRule(). Display and panel fields live in the ext bean, which is handed out by
 * scopesExtBean(). List setters store a fresh ArrayList of what they are given. List getters build
 * a new list holding only the elements of the concrete scene types. sceneType() reads the rule
 * genre, and when that is not recognised it falls back to inspecting the conditions. For fastjson
 * output the "linkageRule" property is skipped and circular-reference detection is turned off.
 */
package com.calverex.smart.scene.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calverex.scene.core.bean.LinkageRuleBase;
import com.calverex.scene.core.bean.ScopesLinkageRule;
import com.calverex.scene.core.model.IAction;
import com.calverex.scene.core.model.ICondition;
import com.calverex.scene.core.model.IPreCondition;
import com.calverex.smart.scene.model.action.SceneAction;
import com.calverex.smart.scene.model.condition.SceneCondition;
import com.calverex.smart.scene.model.constant.SceneType;
import com.calverex.smart.scene.model.edit.PreCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用场景库，以此对象为主体+ ext 扩展能力。
 * NormalScene 作为 ScopesLinkageRule，可以通过类方法，快捷操作对应属性。
 */
@JSONType(ignores = {"linkageRule"}, serialzeFeatures = SerializerFeature.DisableCircularReferenceDetect)
public class NormalScene extends ScopesLinkageRule<NormalSceneExtBean> implements Serializable {

    // Created in every constructor and never replaced, so every ext getter and setter here, and
    // scopesExtBean(), work on this same instance.
    private final NormalSceneExtBean mExt;

    // Starts from an empty rule base and a fresh ext bean, so the ext defaults apply: stickyOnTop
    // is true and scenarioRule is null.
    public NormalScene() {
        super(new LinkageRuleBase());
        mExt = new NormalSceneExtBean();
    }

    // Fills the rule through an anonymous LinkageRuleBase subclass whose initializer block runs
    // before it reaches super. subMatchType, ruleGenre and linkageType are left at whatever the
    // base and bean start with. Status conditions are set to null.
    @Deprecated
    public NormalScene(final int matchType, final String ownerId,
                       final String id, final String coverIcon, final String name,
                       final List<SceneCondition> conditions,
                       final String displayColor, final List<SceneAction> actions,
                       final boolean enabled,
                       final boolean boundForPanel, final boolean stickyOnTop,
                       final boolean boundForWiFiPanel, final boolean newLocalScene,
                       final boolean localLinkage,
                       final String arrowIconUrl, final List<PreCondition> preConditions,
                       final int panelType, final long disableTime,
                       final boolean fullData, final int outOfWork) {
        super(new LinkageRuleBase() {{
            setId(id);
            setName(name);
            setOwnerId(ownerId);
            setMatchType(matchType);
            setEnabled(enabled);

            // Each list is copied into a new ArrayList, so adding to or removing from the caller's
            // list later does not change the rule. The elements themselves are shared, and a null
            // list stays null.
            setPreConditions((preConditions == null) ? null : new ArrayList<>(preConditions));
            setConditions((conditions == null) ? null : new ArrayList<>(conditions));
            setStatusConditions(null);
            setActions((actions == null) ? null : new ArrayList<>(actions));
        }});
        mExt = new NormalSceneExtBean();
        mExt.setCoverIcon(coverIcon);
        mExt.setDisplayColor(displayColor);
        mExt.setBoundForPanel(boundForPanel);
        mExt.setStickyOnTop(stickyOnTop);
        mExt.setBoundForWiFiPanel(boundForWiFiPanel);
        mExt.setNewLocalScene(newLocalScene);
        mExt.setLocalLinkage(localLinkage);

        mExt.setArrowIconUrl(arrowIconUrl);
        mExt.setPanelType(panelType);
        mExt.setDisableTime(disableTime);
        mExt.setFullData(fullData);
        mExt.setOutOfWork(outOfWork);
        // Explicitly resets the fields this constructor takes no parameter for.
        mExt.setNeedCleanGidSid(false);
        mExt.setRoomIds(null);
        mExt.setCategorys(null);
        mExt.setGwId(null);
    }

    // Copies from another scene, including subMatchType, statusConditions, ruleGenre and
    // linkageType, which the deprecated constructor does not set. The new lists are built from the
    // filtered getters, so only SceneCondition, SceneAction and PreCondition elements carry over,
    // and the copy shares those element objects. roomIds and categorys are shared by reference
    // with the source.
    public NormalScene(final NormalScene normalScene){
        super(new LinkageRuleBase() {{
            setId(normalScene.getId());
            setName(normalScene.getName());
            setOwnerId(normalScene.getOwnerId());
            setMatchType(normalScene.getMatchType());
            setSubMatchType(normalScene.getSubMatchType());
            setEnabled(normalScene.isEnabled());

            setPreConditions((normalScene.getPreConditions() == null) ? null : new ArrayList<>(normalScene.getPreConditions()));
            setConditions((normalScene.getConditions() == null) ? null : new ArrayList<>(normalScene.getConditions()));
            setStatusConditions((normalScene.getStatusConditions() == null) ? null : new ArrayList<>(normalScene.getStatusConditions()));
            setActions((normalScene.getActions() == null) ? null : new ArrayList<>(normalScene.getActions()));
            // getRuleGenre() turns an unset genre into 0, so a source with a null genre yields a
            // copy whose genre is 0, not null.
            setRuleGenre(normalScene.getRuleGenre());
        }});

        mExt = new NormalSceneExtBean();
        mExt.setCoverIcon(normalScene.getCoverIcon());
        // getDisplayColor() substitutes "63A993" for null or empty, so a source with no color
        // gives a copy that stores "63A993" explicitly.
        mExt.setDisplayColor(normalScene.getDisplayColor());
        mExt.setBoundForPanel(normalScene.isBoundForPanel());
        mExt.setStickyOnTop(normalScene.isStickyOnTop());
        mExt.setBoundForWiFiPanel(normalScene.isBoundForWiFiPanel());
        mExt.setNewLocalScene(normalScene.isNewLocalScene());
        mExt.setLocalLinkage(normalScene.isLocalLinkage());
        mExt.setLinkageType(normalScene.getLinkageType());
        mExt.setArrowIconUrl(normalScene.getArrowIconUrl());
        mExt.setPanelType(normalScene.getPanelType());
        mExt.setDisableTime(normalScene.getDisableTime());
        mExt.setFullData(normalScene.isFullData());
        mExt.setOutOfWork(normalScene.getOutOfWork());
        mExt.setNeedCleanGidSid(normalScene.isNeedCleanGidSid());
        mExt.setRoomIds(normalScene.getRoomIds());
        mExt.setCategorys(normalScene.getCategorys());
        mExt.setGwId(normalScene.getGwId());
    }


    // Runs the 20-argument deprecated constructor first, then sets the background, which is the
    // only extra value it takes.
    @Deprecated
    public NormalScene(final int matchType, final String ownerId,
                       final String id, final String coverIcon, final String name,
                       final List<SceneCondition> conditions,
                       final String displayColor, final List<SceneAction> actions,
                       final boolean enabled,
                       final boolean boundForPanel, final boolean stickyOnTop,
                       final boolean boundForWiFiPanel, final boolean newLocalScene,
                       final boolean localLinkage,
                       final String arrowIconUrl, final List<PreCondition> preConditions,
                       final int panelType, final long disableTime,
                       final boolean fullData, final int outOfWork, final String background) {
        this(matchType, ownerId, id, coverIcon, name, conditions, displayColor,
                actions, enabled, boundForPanel, stickyOnTop, boundForWiFiPanel,
                newLocalScene, localLinkage, arrowIconUrl, preConditions, panelType,
                disableTime, fullData, outOfWork);
        mExt.setBackground(background);
    }

    @Deprecated
    public String getBackground() {
        return mExt.getBackground();
    }

    @Deprecated
    public void setBackground(final String background) {
        mExt.setBackground(background);
    }

    /**
     * 是否一键场景规则，默认是 null。
     */
    public Boolean getScenarioRule() {
        // Returns null until a value is set, so callers must tell an unset value apart from false.
        return mExt.getScenarioRule();
    }

    public void setScenarioRule(final Boolean scenarioRule) {
        mExt.setScenarioRule(scenarioRule);
    }

    // The accessors from here on either pass straight through to the linkage rule or to mExt,
    // depending on where the field is stored.
    public int getMatchType() {
        return getLinkageRule().matchType();
    }

    public void setMatchType(int matchType) {
        getLinkageRule().setMatchType(matchType);

    }

    public String getOwnerId() {
        return getLinkageRule().ownerId();
    }

    public void setOwnerId(String ownerId) {
        getLinkageRule().setOwnerId(ownerId);
    }

    public String getId() {
        return getLinkageRule().id();
    }

    public void setId(String id) {
        getLinkageRule().setId(id);
    }

    public String getCoverIcon() {
        return mExt.getCoverIcon();
    }

    public void setCoverIcon(String coverIcon) {
        mExt.setCoverIcon(coverIcon);
    }

    public String getName() {
        return getLinkageRule().name();
    }

    public void setName(String name) {
        getLinkageRule().setName(name);
    }

    // Returns null when the rule has no list. Otherwise it returns a new list, in the rule's
    // order, that skips any ICondition that is not a SceneCondition. For example, [SceneCondition
    // A, other B] gives [A]. Changing the returned list does not touch the rule, so write changes
    // back through setConditions.
    public List<SceneCondition> getConditions() {
        final List<ICondition> conditions = getLinkageRule().conditions();
        if (conditions == null) return null;
        final List<SceneCondition> sceneConditions = new ArrayList<>();
        for (ICondition condi : conditions) {
            if (condi instanceof SceneCondition) {
                sceneConditions.add((SceneCondition) condi);
            }
        }
        return sceneConditions;
    }

    public void setConditions(List<SceneCondition> conditions) {
        getLinkageRule().setConditions((conditions == null) ? null : new ArrayList<>(conditions));
    }

    public String getDisplayColor() {
        // TextUtils.isEmpty covers both null and "". After setDisplayColor(""), this returns
        // "63A993", while the bean still holds "".
        return TextUtils.isEmpty(mExt.getDisplayColor()) ? "63A993" : mExt.getDisplayColor();
    }

    public void setDisplayColor(String displayColor) {
        mExt.setDisplayColor(displayColor);
    }

    // Same filtering as getConditions: null stays null, and anything that is not a SceneAction is
    // dropped from the new list.
    public List<SceneAction> getActions() {
        final List<IAction> actions = getLinkageRule().actions();
        if (actions == null) return null;
        final List<SceneAction> sceneActions = new ArrayList<>();
        for (IAction action : actions) {
            if (action instanceof SceneAction) {
                sceneActions.add((SceneAction) action);
            }
        }
        return sceneActions;
    }

    public void setActions(List<SceneAction> actions) {
        getLinkageRule().setActions((actions == null) ? null : new ArrayList<>(actions));
    }

    public boolean isEnabled() {
        return getLinkageRule().enabled();
    }

    public void setEnabled(boolean enabled) {
        getLinkageRule().setEnabled(enabled);
    }

    public boolean isBoundForPanel() {
        return mExt.isBoundForPanel();
    }

    public void setBoundForPanel(boolean boundForPanel) {
        mExt.setBoundForPanel(boundForPanel);
    }

    // Reads true on a fresh scene because the bean's field starts true.
    public boolean isStickyOnTop() {
        return mExt.isStickyOnTop();
    }

    /**
     * 标记当前场景置顶
     */
    public void setStickyOnTop(boolean stickyOnTop) {
        mExt.setStickyOnTop(stickyOnTop);
    }

    public boolean isBoundForWiFiPanel() {
        return mExt.isBoundForWiFiPanel();
    }

    public void setBoundForWiFiPanel(boolean boundForWiFiPanel) {
        mExt.setBoundForWiFiPanel(boundForWiFiPanel);
    }

    public boolean isNewLocalScene() {
        return mExt.isNewLocalScene();
    }

    public void setNewLocalScene(boolean newLocalScene) {
        mExt.setNewLocalScene(newLocalScene);
    }

    public boolean isLocalLinkage() {
        return mExt.isLocalLinkage();
    }

    public void setLocalLinkage(boolean localLinkage) {
        mExt.setLocalLinkage(localLinkage);
    }

    public int getLinkageType() {
        return mExt.getLinkageType();
    }

    /**
     * @param linkageType 联动类型
     */
    public void setLinkageType(final int linkageType) {
        mExt.setLinkageType(linkageType);
    }

    public String getArrowIconUrl() {
        return mExt.getArrowIconUrl();
    }

    public void setArrowIconUrl(String arrowIconUrl) {
        mExt.setArrowIconUrl(arrowIconUrl);
    }

    /**
     * 获取前置条件
     */
    public List<PreCondition> getPreConditions() {
        // Same filtering as getConditions, keeping only PreCondition instances in a new list, or
        // returning null when the rule has none.
        final List<IPreCondition> preCons = getLinkageRule().preConditions();
        if (preCons == null) return null;
        final List<PreCondition> preConditions = new ArrayList<>();
        for (final IPreCondition con : preCons) {
            if (con instanceof PreCondition) {
                preConditions.add((PreCondition) con);
            }
        }
        return preConditions;
    }

    public void setPreConditions(List<PreCondition> preConditions) {
        getLinkageRule().setPreConditions(((preConditions == null) ? null : new ArrayList<>(preConditions)));
    }

    public int getPanelType() {
        return mExt.getPanelType();
    }

    public void setPanelType(int panelType) {
        mExt.setPanelType(panelType);

    }

    public long getDisableTime() {
        return mExt.getDisableTime();
    }

    public void setDisableTime(long disableTime) {
        mExt.setDisableTime(disableTime);
    }

    public boolean isFullData() {
        return mExt.isFullData();
    }

    public void setFullData(boolean fullData) {
        mExt.setFullData(fullData);
    }

    public int getOutOfWork() {
        return mExt.getOutOfWork();
    }

    public void setOutOfWork(int outOfWork) {
        mExt.setOutOfWork(outOfWork);
    }

    public boolean isNeedCleanGidSid() {
        return mExt.isNeedCleanGidSid();
    }

    public void setNeedCleanGidSid(boolean needCleanGidSid) {
        mExt.setNeedCleanGidSid(needCleanGidSid);
    }

    public List<String> getRoomIds() {
        return mExt.getRoomIds();
    }

    public void setRoomIds(List<String> roomIds) {
        mExt.setRoomIds(roomIds);
    }

    /**
     * 未设置时返回 0
     */
    public int getRuleGenre() {
        // The rule's genre is a nullable Integer; the null check comes before unboxing, so an
        // unset genre yields 0 instead of an exception.
        return (getLinkageRule().getRuleGenre()==null)? 0:getLinkageRule().getRuleGenre();
    }

    public void setRuleGenre(int type) {
        getLinkageRule().setRuleGenre(type);
    }

    /**
     * 方便外边直接判断返回type类型
     */
    public SceneType sceneType() {
        // This passes the raw, possibly null genre rather than the 0-defaulted getRuleGenre(). If
        // no SceneType matches, the result is decided by the conditions instead.
        SceneType sceneType = SceneType.getByValue(getLinkageRule().getRuleGenre());
        if (null == sceneType) {
            // ruleGenre 无法识别时，根据条件判断
            List<SceneCondition> conditions = getConditions();
            // && binds tighter than ||, so a scene is manual when it has no list, an empty list,
            // or exactly one condition with entity type 99. Two conditions, or one with any other
            // entity type, make it automation. The list is the filtered one, so a rule holding
            // only a non-SceneCondition counts as empty and is manual.
            if (null == conditions || conditions.size() == 0 ||
                    conditions.size() == 1 && conditions.get(0).getEntityType() == 99) {
                sceneType = SceneType.SCENE_TYPE_MANUAL;
            } else {
                sceneType = SceneType.SCENE_TYPE_AUTOMATION;
            }
        }
        return sceneType;
    }


    // Filters the rule's status conditions the same way getConditions filters its conditions.
    public List<SceneCondition> getStatusConditions() {
        final List<ICondition> conditions = getLinkageRule().statusConditions();
        if (conditions == null) return null;
        final List<SceneCondition> sceneConditions = new ArrayList<>();
        for (ICondition condi : conditions) {
            if (condi instanceof SceneCondition) {
                sceneConditions.add((SceneCondition) condi);
            }
        }
        return sceneConditions;
    }

    public void setStatusConditions(List<SceneCondition> statusConditions) {
        getLinkageRule().setStatusConditions(statusConditions == null ? null : new ArrayList<>(statusConditions));
    }

    public int getSubMatchType() {
        return getLinkageRule().subMatchType();
    }

    public void setSubMatchType(int subMatchType) {
        getLinkageRule().setSubMatchType(subMatchType);
    }

    public List<String> getCategorys() {
        return mExt.getCategorys();
    }

    public void setCategorys(List<String> categorys) {
        mExt.setCategorys(categorys);
    }

    public String getGwId() {
        return mExt.getGwId();
    }

    public void setGwId(String gwId) {
        mExt.setGwId(gwId);
    }

    /**
     * 扩展数据
     *
     * @return ext
     */
    @Override
    public NormalSceneExtBean scopesExtBean() {
        // Hands out the live bean, so changes made through it show up in this scene's getters.
        return mExt;
    }
}
