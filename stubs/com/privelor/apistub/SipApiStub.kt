// Stand-in for the app's SIP account API (CreateSipUser, ApiJava): POST ds/add makes an extension
// for a user, POST ds/update sets its display name and password and hands back its secret. It
// keeps the extensions it makes. Served by HttpsStub.
package com.privelor.apistub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class SipApiStub : HttpHandler {
    /** Extension id to its account: username, email, disname, secret. */
    val extensions = ConcurrentHashMap<Int, JSONObject>()
    private var nextExtension = 1001
    private val random = SecureRandom()

    override fun handle(exchange: HttpExchange) = exchange.use {
        val request = try {
            JSONObject(String(it.requestBody.readBytes(), StandardCharsets.UTF_8))
        } catch (e: Exception) {
            return@use reply(it, 400, answer(false, "Invalid JSON"))
        }
        val answer = synchronized(this) {
            when (it.requestURI.path.substringAfterLast('/')) {
                "add" -> add(request)
                "update" -> update(request)
                else -> null
            }
        }
        if (answer == null) reply(it, 404, answer(false, "Not found")) else reply(it, 200, answer)
    }

    private fun add(request: JSONObject): JSONObject {
        val username = request.optString("username")
        if (username.isEmpty()) return answer(false, "username is required")
        if (extensions.values.any { it.optString("username") == username }) return answer(false, "Username already exists")
        val extension = nextExtension++
        extensions[extension] = JSONObject().put("username", username).put("email", request.optString("email"))
        return answer(true, "Extension created").put("extension_id", extension)
    }

    private fun update(request: JSONObject): JSONObject {
        val account = extensions[request.optInt("extension_id")] ?: return answer(false, "Extension not found")
        val secret = request.optString("new_password").ifEmpty { String.format("%016x", random.nextLong()) }
        account.put("disname", request.optString("disname")).put("secret", secret)
        return answer(true, "Extension updated").put("secret", secret)
    }

    private fun answer(status: Boolean, message: String) = JSONObject().put("status", status).put("message", message)
}
