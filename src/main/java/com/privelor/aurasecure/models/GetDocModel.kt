/*
 * Top-level wrapper whose only field nests a GetDocGeneral under the property general.
 */
package com.privelor.aurasecure.models

data class GetDocModel(
    val general: GetDocGeneral
)
