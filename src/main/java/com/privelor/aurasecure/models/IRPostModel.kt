/*
 * Mutable pair of a function name and a Gson JsonObject payload.
 */
package com.privelor.aurasecure.models

import com.google.gson.JsonObject

class IRPostModel(var function: String, var payload: JsonObject) {

}
