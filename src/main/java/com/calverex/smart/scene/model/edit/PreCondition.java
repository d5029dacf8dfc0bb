package com.calverex.smart.scene.model.edit;

import com.calverex.scene.core.model.IPreCondition;

import java.io.Serializable;

/**
 * One pre-condition of a scene (when it may run).
 */
public class PreCondition implements IPreCondition, Serializable {
}
