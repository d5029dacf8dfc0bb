// Stand-in for the internet probe SplashActivity asks before it starts the cloud side
// (http://clients3.google.com/generate_204, a server that can't be had here): plain HTTP on this
// machine, which the JVM reaches under that name through src/test/hosts. GET /generate_204 answers
// 204 with an empty body (Content-Length 0), as the probe expects; anything else 404.
package com.privelor.apistub

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object ConnectivityProbeStub {
    fun start(host: String = "127.0.0.1", port: Int = 80): HttpServer =
        HttpServer.create(InetSocketAddress(host, port), 0).apply {
            createContext("/") { exchange ->
                if (exchange.requestMethod == "GET" && exchange.requestURI.path == "/generate_204") {
                    exchange.responseHeaders.set("Content-Length", "0")
                    exchange.sendResponseHeaders(204, -1)
                } else {
                    exchange.sendResponseHeaders(404, -1)
                }
                exchange.close()
            }
            start()
        }
}
