// Stand-in for the Aura controller, a LAN device the app talks to: its HTTP API
// (POST /api/<version>/auc, Basic auth) and its MQTT broker (Moquette). It keeps the appliances
// document and the appliance states it is sent, and reports state changes on aura/state.
package com.privelor.controllerstub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import org.json.JSONObject
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

class AuraControllerStub(
    private val host: String = "127.0.0.1",
    private val httpPort: Int = 9980,
    private val mqttPort: Int = 1883
) {
    /** The appliances document: controllers and endpoints, each keyed by its id. */
    val appliances = JSONObject().put("controllers", JSONObject()).put("endpoints", JSONObject())
    /** Last reported value of each function of each appliance id. */
    val state = JSONObject()
    /** Every request body the HTTP API took, and every message published on aura/api. */
    val received = CopyOnWriteArrayList<JSONObject>()
    private var nextId = 1001
    private var http: HttpServer? = null
    private var broker: Server? = null

    fun start(): AuraControllerStub {
        broker = Server().apply {
            val props = Properties()
            props.setProperty("host", host)
            props.setProperty("port", mqttPort.toString())
            props.setProperty("websocket_port", "disabled")
            props.setProperty("persistence_enabled", "false")
            props.setProperty("telemetry_enabled", "false")
            props.setProperty("allow_anonymous", "true")
            startServer(MemoryConfig(props), listOf(ApiTopicListener()))
        }
        http = HttpServer.create(InetSocketAddress(host, httpPort), 0).apply {
            createContext("/api/") { exchange -> exchange.use { handle(it) } }
            start()
        }
        return this
    }

    fun stop() {
        http?.stop(0)
        broker?.stopServer()
    }

    private fun handle(exchange: HttpExchange) {
        if (!authorized(exchange.requestHeaders.getFirst("Authorization"))) {
            return reply(exchange, 401, answer(false, 401, "ERR_UNAUTHORIZED"))
        }
        if (exchange.requestMethod != "POST" || !exchange.requestURI.path.matches(Regex("/api/[^/]+/auc"))) {
            return reply(exchange, 404, answer(false, 404, "ERR_NOT_FOUND"))
        }
        val request = try {
            JSONObject(String(exchange.requestBody.readBytes(), StandardCharsets.UTF_8))
        } catch (e: Exception) {
            return reply(exchange, 400, answer(false, 400, "ERR_INVALID_JSON"))
        }
        received.add(request)
        val result = synchronized(this) { run(request) }
        reply(exchange, if (result.optInt("status") == 400) 400 else 200, result)
    }

    /** The app's Retrofit calls send no Authorization; one that is sent must be Basic user:password. */
    private fun authorized(header: String?): Boolean {
        if (header == null) return true
        if (!header.startsWith("Basic ")) return false
        val pair = try {
            String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return false
        }
        return pair.indexOf(':') > 0
    }

    /** Runs one API request against the documents and returns its answer. */
    private fun run(request: JSONObject): JSONObject {
        request.optJSONObject("general")?.let { general ->
            val docName = general.optJSONObject("payload")?.optString("doc_name")
            return when (general.optString("function")) {
                "sync_doc", "get_doc" ->
                    if (docName == "appliances") answer(true, 200, "OK").put(docName, JSONObject(appliances.toString()))
                    else answer(false, 404, "ERR_DOC_NOT_FOUND")
                else -> answer(false, 400, "ERR_UNKNOWN_FUNCTION")
            }
        }
        request.optJSONObject("control")?.let { control ->
            applyControl(control)
            return answer(true, 200, "OK")
        }
        val config = request.optJSONObject("config") ?: return answer(false, 400, "ERR_INVALID_REQUEST")
        val module = config.optString("module-name")
        val payload = config.optJSONObject("payload") ?: return answer(false, 400, "ERR_INVALID_REQUEST")
        val controllers = appliances.getJSONObject("controllers")
        val endpoints = appliances.getJSONObject("endpoints")
        val operation = payload.keys().asSequence().firstOrNull() ?: return answer(false, 400, "ERR_INVALID_REQUEST")
        val body = payload.optJSONObject(operation) ?: JSONObject()
        return when (operation) {
            "get-controller-details" -> answer(true, 200, "OK").put(
                operation, JSONObject().put("controllers", controllers.length()).put("endpoints", endpoints.length())
            )
            "add-controller" -> {
                val ip = body.optString("ip")
                if (controllers.keys().asSequence().any { controllers.getJSONObject(it).optString("ip") == ip }) {
                    answer(false, 409, "ERR_DEVICE_ALREADY_EXISTS")
                } else {
                    val cid = (nextId++).toString()
                    controllers.put(cid, JSONObject(body.toString()).put("id", cid).put("protocol", module))
                    answer(true, 200, "OK").put(operation, JSONObject().put(cid, controllers.getJSONObject(cid)))
                }
            }
            "edit-controller" -> {
                val cid = body.optString("controller_id")
                val controller = controllers.optJSONObject(cid) ?: return answer(false, 404, "ERR_DEVICE_NOT_FOUND")
                merge(controller, body.optJSONObject("edit") ?: JSONObject())
                answer(true, 200, "OK")
            }
            "add-appliance" -> {
                val aid = (nextId++).toString()
                // An appliance belongs to the controller it is added under; it reports no capabilities yet.
                endpoints.put(aid, JSONObject(body.toString()).put("id", aid).put("protocol", module)
                    .put("master", body.optString("controller-id")).put("capabilities", body.optJSONArray("capabilities") ?: org.json.JSONArray()))
                answer(true, 200, "OK").put(operation, JSONObject().put("endpoints", JSONObject().put(aid, endpoints.getJSONObject(aid))))
            }
            "save-appliance", "edit-appliance" -> {
                val changes = body.optJSONObject("endpoints") ?: JSONObject()
                if (changes.keys().asSequence().any { !endpoints.has(it) }) return answer(false, 404, "ERR_DEVICE_NOT_FOUND")
                for (aid in changes.keys()) merge(endpoints.getJSONObject(aid), changes.getJSONObject(aid))
                answer(true, 200, "OK")
            }
            "delete-appliance" -> {
                val aid = body.optString("appliance-id")
                if (endpoints.remove(aid) == null) answer(false, 404, "ERR_DEVICE_NOT_FOUND")
                else { state.remove(aid); answer(true, 200, "OK") }
            }
            else -> answer(false, 400, "ERR_UNKNOWN_OPERATION")
        }
    }

    /** {"control":{"<aid>":{"function":..,"value":..}}}: keeps the values and reports them on aura/state. */
    private fun applyControl(control: JSONObject) {
        val report = JSONObject()
        for (aid in control.keys()) {
            val command = control.optJSONObject(aid) ?: continue
            val values = JSONObject((state.optJSONObject(aid) ?: JSONObject()).toString())
            values.put(command.getString("function"), command.get("value").toString())
            state.put(aid, values)
            report.put(aid, values)
        }
        if (report.length() > 0) publish("aura/state", JSONObject().put("state", report).toString())
    }

    private fun publish(topic: String, message: String) {
        val publish = MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
            .payload(Unpooled.copiedBuffer(message, StandardCharsets.UTF_8)).build()
        broker?.internalPublish(publish, "aura-controller")
    }

    private fun merge(target: JSONObject, changes: JSONObject) {
        for (key in changes.keys()) {
            val value = changes.get(key)
            val current = target.optJSONObject(key)
            if (value is JSONObject && current != null) merge(current, value) else target.put(key, value)
        }
    }

    private fun answer(success: Boolean, status: Int, message: String) =
        JSONObject().put("success", success).put("status", status).put("status_msg", message)

    private fun reply(exchange: HttpExchange, code: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Commands the app publishes to the controller's broker on aura/api. */
    private inner class ApiTopicListener : AbstractInterceptHandler() {
        override fun getID() = "aura-controller-api"

        override fun onSessionLoopError(error: Throwable?) {}

        override fun onPublish(msg: InterceptPublishMessage) {
            if (msg.clientID == "aura-controller" || msg.topicName != "aura/api") return
            val request = try {
                JSONObject(msg.payload.toString(StandardCharsets.UTF_8))
            } catch (e: Exception) {
                return
            }
            received.add(request)
            synchronized(this@AuraControllerStub) { request.optJSONObject("control")?.let { applyControl(it) } }
        }
    }
}
