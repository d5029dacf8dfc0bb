package com.privelor.aurasecure.interfaces

/**
 * The callers name VolleyUtils in this package; the class stands in Api.
 */
typealias VolleyUtils = com.privelor.aurasecure.Api.VolleyUtils
