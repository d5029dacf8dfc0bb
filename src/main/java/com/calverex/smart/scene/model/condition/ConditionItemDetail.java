package com.calverex.smart.scene.model.condition;

import java.io.Serializable;

/**
 * One condition a device or the environment offers for a scene, as the cloud lists it.
 */
public class ConditionItemDetail implements Serializable {
}
