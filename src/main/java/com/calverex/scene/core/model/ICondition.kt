package com.calverex.scene.core.model

/**
 * One condition of a rule.
 */
interface ICondition
