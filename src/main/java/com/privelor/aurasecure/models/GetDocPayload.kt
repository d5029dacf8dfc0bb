/*
 * Holds the single doc_name value that GetDocGeneral carries as its payload.
 */
package com.privelor.aurasecure.models

data class GetDocPayload(
    val doc_name: String
)
