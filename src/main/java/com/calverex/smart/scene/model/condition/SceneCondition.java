/*
 * Holds just the entity type of a condition; it reads 0 until setEntityType is called, and any int
 * is accepted.
 */
package com.calverex.smart.scene.model.condition;

import com.calverex.scene.core.model.ICondition;

import java.io.Serializable;

/**
 * One condition of a scene; entityType 99 marks the manual trigger.
 */
public class SceneCondition implements ICondition, Serializable {
    private int entityType;

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }
}
