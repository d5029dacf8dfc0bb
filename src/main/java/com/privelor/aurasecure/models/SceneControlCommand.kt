/*
 * Carries a control command as a map from string keys to ControlAid values.
 */
package com.privelor.aurasecure.models

data class SceneControlCommand(
    val control: HashMap<String, ControlAid>,
)
