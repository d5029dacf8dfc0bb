/*
 * Immutable wrapper around a single sid string, so equality compares only that value.
 */
package com.privelor.aurasecure.models

data class FavouriteModel(
    val sid: String
)
