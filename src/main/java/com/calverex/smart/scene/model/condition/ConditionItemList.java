/*
 * Holds three separate lists of ConditionItemDetail, grouped as device, environment and security
 * conditions, behind plain getters and setters. Each list stays null until it is set. Lists are
 * stored and returned by reference, so changes made through a returned list show up in this
 * object.
 */
package com.calverex.smart.scene.model.condition;

import java.io.Serializable;
import java.util.List;

public class ConditionItemList implements Serializable {
    private List<ConditionItemDetail> devConds;
    private List<ConditionItemDetail> envConds;
    private List<ConditionItemDetail> securityConds;

    public List<ConditionItemDetail> getEnvConds() {
        return envConds;
    }

    public void setEnvConds(List<ConditionItemDetail> envConds) {
        this.envConds = envConds;
    }

    public List<ConditionItemDetail> getDevConds() {
        return devConds;
    }

    public void setDevConds(List<ConditionItemDetail> devConds) {
        this.devConds = devConds;
    }

    public List<ConditionItemDetail> getSecurityConds() {
        return securityConds;
    }

    public void setSecurityConds(List<ConditionItemDetail> securityConds) {
        this.securityConds = securityConds;
    }
}
