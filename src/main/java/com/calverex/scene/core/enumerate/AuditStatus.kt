/*
 * Each state carries an Int code equal to its ordinal, 0 to 2.
 */
package com.calverex.scene.core.enumerate

/**
 * Where a rule stands in review.
 */
enum class AuditStatus(val status: Int) {
    PENDING(0),
    APPROVED(1),
    REJECTED(2)
}
