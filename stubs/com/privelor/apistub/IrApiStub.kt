// Stand-in for the app's IR API (ApiClient/ApiInterface base URL): POST aura/tuyacloud takes
// {"function":..,"payload":{..}} and answers from a small IR catalog. Served by HttpsStub.
package com.privelor.apistub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList

class IrApiStub : HttpHandler {
    /** Category id to name, and the brands offered for each category. */
    private val categories = linkedMapOf(1 to "TV", 2 to "Set-top box", 5 to "Air conditioner", 6 to "Fan")
    private val brands = mapOf(
        1 to listOf(11 to "Samsung", 12 to "LG", 13 to "Sony"),
        2 to listOf(21 to "Tata Sky"),
        5 to listOf(51 to "Daikin", 52 to "Voltas"),
        6 to listOf(61 to "Havells")
    )
    /** Every request body it took. */
    val received = CopyOnWriteArrayList<JSONObject>()

    override fun handle(exchange: HttpExchange) = exchange.use {
        if (it.requestMethod != "POST") return@use reply(it, 405, error("Method not allowed"))
        val request = try {
            JSONObject(String(it.requestBody.readBytes(), StandardCharsets.UTF_8))
        } catch (e: Exception) {
            return@use reply(it, 400, error("Invalid JSON"))
        }
        received.add(request)
        val payload = request.optJSONObject("payload") ?: JSONObject()
        when (val function = request.optString("function")) {
            "IRGetCategories" -> reply(it, 200, ifDevice(payload) {
                JSONArray(categories.map { (id, name) -> JSONObject().put("category_id", id.toString()).put("category_name", name) })
            })
            "IRGetSupportedBrandlist" -> reply(it, 200, ifDevice(payload) {
                val category = payload.optString("categories_id").toIntOrNull()
                JSONArray(brands[category].orEmpty().map { (id, name) ->
                    JSONObject().put("brand_id", id.toString()).put("brand_name", name).put("category_id", category.toString())
                })
            })
            else -> reply(it, 400, error("Unknown function $function"))
        }
    }

    /** Calls are made for an IR blaster: without its device_id the answer is a failure. */
    private fun ifDevice(payload: JSONObject, result: () -> Any): JSONObject {
        val answer = JSONObject().put("t", System.currentTimeMillis()).put("tid", java.util.UUID.randomUUID().toString())
        if (payload.optString("device_id").isEmpty()) return answer.put("isSuccess", false).put("msg", "device_id is required")
        return answer.put("isSuccess", true).put("result", result())
    }

    private fun error(message: String) = JSONObject().put("message", message)

}
