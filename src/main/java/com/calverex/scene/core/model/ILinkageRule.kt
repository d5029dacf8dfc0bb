/*
 * Accessors only; nothing here changes a rule. Most values are nullable, but matchType,
 * subMatchType, auditStatus and enabled always return a value. matchType and auditStatus are plain
 * Ints, like the codes carried by MatchType and AuditStatus, and the lists may be null rather than
 * empty.
 */
package com.calverex.scene.core.model

/**
 * A linkage rule (a scene or an automation): who owns it, how its conditions match, whether it is
 * enabled, and its pre-conditions, conditions and actions.
 */
interface ILinkageRule {
    fun id(): String?

    fun name(): String?

    fun uid(): String?

    fun ownerId(): String?

    fun ruleType(): Int?

    fun ruleGenre(): Int?

    fun matchType(): Int

    fun subMatchType(): Int

    fun matchStatus(): Int?

    fun auditStatus(): Int

    fun enabled(): Boolean

    fun attribute(): Int?

    fun orderWeight(): Int?

    fun preConditions(): List<IPreCondition>?

    fun conditions(): List<ICondition>?

    fun statusConditions(): List<ICondition>?

    fun actions(): List<IAction>?
}
