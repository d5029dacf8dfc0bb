package com.calverex.smart.scene.model.action;

import java.io.Serializable;

/**
 * The device group an action's entity belongs to.
 */
public class RelationGroup implements Serializable {
}
