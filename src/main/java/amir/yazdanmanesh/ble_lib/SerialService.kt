/*
 * Keeps one serial connection alive in a bound service and passes its events on. connect makes the
 * service the socket's listener. Each socket callback goes through deliver, which posts it to the
 * main looper and there hands it to the attached listener or queues it. attach replays the queue
 * in arrival order, and disconnect, also run by onDestroy, closes the socket and drops what is
 * queued.
 */
package amir.yazdanmanesh.ble_lib

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.io.IOException

/**
 * Holds the serial link while the screen showing it comes and goes: the screen binds, attaches
 * itself as the listener and hands over the socket to connect. Socket events reach the attached
 * listener on the main thread; those that come while none is attached are kept for the next one.
 */
class SerialService : Service(), SerialListener {

    inner class SerialBinder : Binder() {
        val service: SerialService get() = this@SerialService
    }

    private val binder = SerialBinder()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each entry is an event waiting for a listener, replayed first in, first out.
     */
    private val queue = ArrayDeque<(SerialListener) -> Unit>()
    private var socket: SerialSocket? = null
    private var listener: SerialListener? = null

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        disconnect()
        super.onDestroy()
    }

    fun connect(socket: SerialSocket) {
        socket.connect(this)
        this.socket = socket
    }

    fun disconnect() {
        socket?.disconnect()
        socket = null
        // Cleared so events of a closed connection never reach the next listener.
        queue.clear()
    }

    fun write(data: ByteArray) {
        (socket ?: throw IOException("not connected")).write(data)
    }

    fun attach(listener: SerialListener) {
        this.listener = listener
        // Queued events are replayed inside attach, before it returns and before any event posted
        // later.
        while (queue.isNotEmpty()) queue.removeFirst()(listener)
    }

    fun detach() {
        listener = null
    }

    private fun deliver(event: (SerialListener) -> Unit) {
        mainHandler.post {
            // Checked when the posted block runs, not when it is posted, so an event already
            // posted when disconnect runs is dropped.
            if (socket == null) return@post
            listener?.let(event) ?: queue.add(event)
        }
    }

    override fun onSerialConnect() = deliver { it.onSerialConnect() }

    override fun onSerialConnectError(e: Exception) = deliver { it.onSerialConnectError(e) }

    override fun onSerialRead(data: ByteArray?) = deliver { it.onSerialRead(data) }

    override fun onSerialIoError(e: Exception) = deliver { it.onSerialIoError(e) }
}
