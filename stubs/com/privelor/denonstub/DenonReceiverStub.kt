// Stand-in for a Denon AV receiver on the LAN: its control port (Denon's telnet protocol, TCP 23,
// commands and replies ended by '\r'). It answers the power query "PW?" with its power state
// ("PWON" / "PWSTANDBY"), takes "PWON" / "PWSTANDBY", and keeps every command it was sent.
package com.privelor.denonstub

import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class DenonReceiverStub(private val host: String = "127.0.0.1", private val port: Int = 23) {
    @Volatile
    var power = "ON"
    val received = CopyOnWriteArrayList<String>()
    private var server: ServerSocket? = null

    fun start(): DenonReceiverStub {
        val s = ServerSocket(port, 8, InetAddress.getByName(host))
        server = s
        thread(isDaemon = true, name = "denon-stub") {
            while (!s.isClosed) {
                val client = try { s.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(client) }
            }
        }
        return this
    }

    private fun serve(client: Socket) {
        try {
            val input = client.getInputStream()
            val out = client.getOutputStream()
            val line = StringBuilder()
            while (true) {
                val c = input.read()
                if (c < 0) break
                if (c != '\r'.code) {
                    line.append(c.toChar())
                    continue
                }
                val command = line.toString()
                line.clear()
                received.add(command)
                if (command == "PWON") power = "ON"
                if (command == "PWSTANDBY") power = "STANDBY"
                // Commands that do not start with PW are recorded but get no reply, unlike the
                // receiver imitated, which also answers other queries, such as MV? for the master
                // volume.
                if (command.startsWith("PW")) {
                    out.write("PW$power\r".toByteArray())
                    out.flush()
                }
            }
        } finally {
            client.close()
        }
    }

    fun stop() {
        server?.close()
    }
}
