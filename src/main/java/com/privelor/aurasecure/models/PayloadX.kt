/*
 * Holds one EditApplianceX under the hyphenated name edit-appliance, quoted with backticks.
 */
package com.privelor.aurasecure.models

data class PayloadX(
        val `edit-appliance`: EditApplianceX
)
