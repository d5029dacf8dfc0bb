// HTTPS server on this machine for the stand-ins of the app's own HTTP APIs (IrApiStub,
// SipApiStub). The JVM reaches it under the hosts the code names through a hosts file and trusts
// its key through a trust store (pom.xml: src/test/hosts, target/cloudstub/keystore.p12).
package com.privelor.apistub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object HttpsStub {
    /** Serves each handler under its path; keystore holds the key of the API hosts' names. */
    fun start(
        handlers: Map<String, HttpHandler>,
        host: String = "127.0.0.1",
        port: Int = 443,
        keystore: String = System.getProperty("cloudstub.keystore"),
        password: String = System.getProperty("javax.net.ssl.trustStorePassword", "changeit")
    ): HttpsServer {
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream(keystore).use { keys.load(it, password.toCharArray()) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagers.init(keys, password.toCharArray())
        val tls = SSLContext.getInstance("TLS")
        tls.init(keyManagers.keyManagers, null, null)
        return HttpsServer.create(InetSocketAddress(host, port), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            handlers.forEach { (path, handler) -> createContext(path, handler) }
            start()
        }
    }
}

internal fun reply(exchange: HttpExchange, code: Int, body: JSONObject) {
    val bytes = body.toString().toByteArray(StandardCharsets.UTF_8)
    exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
    exchange.sendResponseHeaders(code, bytes.size.toLong())
    exchange.responseBody.write(bytes)
}
