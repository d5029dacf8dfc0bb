/*
 * Holds one linkage rule as a mutable, serializable bean and exposes it through ILinkageRule. Each
 * accessor returns its backing property as it currently stands, including list references without
 * copying them. Callers fill the bean by assigning the vars, and later reads reflect the latest
 * assignments. Match types default to ANY, audit status to PENDING and enabled to false, so those
 * accessors never return null; the remaining fields stay null until set.
 */
package com.calverex.scene.core.bean

import com.calverex.scene.core.enumerate.AuditStatus
import com.calverex.scene.core.enumerate.MatchType
import com.calverex.scene.core.model.IAction
import com.calverex.scene.core.model.ICondition
import com.calverex.scene.core.model.ILinkageRule
import com.calverex.scene.core.model.IPreCondition
import java.io.Serializable

open class LinkageRuleBase : ILinkageRule, Serializable {

    /**
     * Nullable, unlike matchType and subMatchType, so matchStatus() can report no value.
     */
    var matchStatus: Int? = null

    var id: String? = null

    var name: String? = null

    var uid: String? = null

    var ownerId: String? = null

    var ruleType: Int? = null

    var ruleGenre: Int? = null

    var matchType = MatchType.ANY.type

    var subMatchType = MatchType.ANY.type

    var auditStatus = AuditStatus.PENDING.status

    /**
     * A new rule reads as disabled until this is set to true.
     */
    var enabled = false

    var attribute: Int? = null

    var orderWeight: Int? = null

    /**
     * Java serialization of this bean also writes these list elements, so each element must itself
     * be serializable or writing fails.
     */
    var preConditions: List<IPreCondition>? = null

    var conditions: List<ICondition>? = null

    var statusConditions: List<ICondition>? = null

    var actions: List<IAction>? = null

    override fun id(): String? {
        return id
    }

    override fun name(): String? {
        return name
    }

    override fun uid(): String? {
        return uid
    }

    override fun ownerId(): String? {
        return ownerId
    }

    override fun ruleType(): Int? {
        return ruleType
    }

    override fun ruleGenre(): Int? {
        return ruleGenre
    }

    override fun matchType(): Int {
        return matchType
    }

    override fun subMatchType(): Int {
        return subMatchType
    }

    override fun matchStatus(): Int? {
        return matchStatus
    }

    override fun auditStatus(): Int {
        return auditStatus
    }

    override fun enabled(): Boolean {
        return enabled
    }

    override fun attribute(): Int? {
        return attribute
    }

    override fun orderWeight(): Int? {
        return orderWeight
    }

    override fun preConditions(): List<IPreCondition>? {
        return preConditions
    }

    override fun conditions(): List<ICondition>? {
        return conditions
    }

    override fun statusConditions(): List<ICondition>? {
        return statusConditions
    }

    override fun actions(): List<IAction>? {
        return actions
    }
}
