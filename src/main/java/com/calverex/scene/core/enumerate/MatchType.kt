/*
 * Each type's Int code is its ordinal plus one: ANY 1, ALL 2.
 */
package com.calverex.scene.core.enumerate

/**
 * How a rule's conditions combine: any one of them, or all.
 */
enum class MatchType(val type: Int) {
    ANY(1),
    ALL(2)
}
