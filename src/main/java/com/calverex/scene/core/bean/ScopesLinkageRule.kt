/*
 * Adapts a LinkageRuleBase to ILinkageRule while adding IScopesExt<T>, and leaves the
 * scope-specific members to subclasses. Every rule accessor forwards to the wrapped bean at call
 * time. Assigning a new linkageRule or changing its vars therefore immediately changes what this
 * wrapper reports. The wrapped bean is serialized along with the wrapper.
 */
package com.calverex.scene.core.bean

import com.calverex.scene.core.model.IAction
import com.calverex.scene.core.model.ICondition
import com.calverex.scene.core.model.ILinkageRule
import com.calverex.scene.core.model.IPreCondition
import com.calverex.scene.core.model.IScopesExt
import java.io.Serializable

/**
 * Declared open, so a subclass may override this property, and the forwarding methods below then
 * read through that override.
 */
abstract class ScopesLinkageRule<T> constructor(open var linkageRule: LinkageRuleBase) :
    ILinkageRule, Serializable, IScopesExt<T> {

    /**
     * Nothing is cached here, and a null from the bean passes straight through.
     */
    override fun id(): String? {
        return linkageRule.id()
    }

    override fun name(): String? {
        return linkageRule.name()
    }

    override fun uid(): String? {
        return linkageRule.uid()
    }

    override fun ownerId(): String? {
        return linkageRule.ownerId()
    }

    override fun ruleType(): Int? {
        return linkageRule.ruleType()
    }

    override fun ruleGenre(): Int? {
        return linkageRule.ruleGenre()
    }

    /**
     * Non-null because the bean's matchType defaults to ANY.
     */
    override fun matchType(): Int {
        return linkageRule.matchType()
    }

    override fun subMatchType(): Int {
        return linkageRule.subMatchType()
    }

    override fun matchStatus(): Int? {
        return linkageRule.matchStatus()
    }

    override fun auditStatus(): Int {
        return linkageRule.auditStatus()
    }

    override fun enabled(): Boolean {
        return linkageRule.enabled()
    }

    override fun attribute(): Int? {
        return linkageRule.attribute()
    }

    override fun orderWeight(): Int? {
        return linkageRule.orderWeight()
    }

    override fun preConditions(): List<IPreCondition>? {
        return linkageRule.preConditions()
    }

    override fun conditions(): List<ICondition>? {
        return linkageRule.conditions()
    }

    override fun statusConditions(): List<ICondition>? {
        return linkageRule.statusConditions()
    }

    override fun actions(): List<IAction>? {
        return linkageRule.actions()
    }
}
