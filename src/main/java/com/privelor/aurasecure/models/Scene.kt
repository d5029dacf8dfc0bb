/*
 * Splits scenes into two string-keyed maps, one of global entries and one of local entries.
 */
package com.privelor.aurasecure.models

data class Scene(
    val global: HashMap<String, Global>,
    val local: HashMap<String, Local>
)
