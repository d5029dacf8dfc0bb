/*
 * Enum of the two run modes, each carrying its string form.
 */
package com.calverex.smart.scene.model.constant

enum class RunMode(val mode: String) {
    LOCAL("local"),
    CLOUD("cloud");
    companion object {
        /**
         * Case-sensitive match; null or unknown strings return null.
         */
        @JvmStatic
        fun getByValue(mode: String?) =
            values().firstOrNull { it.mode == mode }
    }
}
