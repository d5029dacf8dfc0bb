package com.calverex.scene.core.model

/**
 * One pre-condition of a rule (when the rule may run at all).
 */
interface IPreCondition
