/*
 * Runs a byte link over GATT as a chain of callbacks. connect opens the GATT connection, and a
 * successful connection starts service discovery. onServicesDiscovered picks the two
 * characteristics and turns on notification, and ready then marks the link connected. write splits
 * data into PAYLOAD-sized chunks in pending, and writeNext sends one at a time, gated by writing,
 * until onCharacteristicWrite releases it. pending and writing are changed only under the lock on
 * pending, because write comes from the caller while the callbacks come from Bluetooth.
 */
package amir.yazdanmanesh.ble_lib

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.io.IOException
import java.util.UUID

/**
 * A serial link over Bluetooth LE. The bytes go through the first service of the device (other
 * than generic access and generic attribute) that has a characteristic to write to and one that
 * notifies; writes are cut to the default payload and sent one after the other. Events go to the
 * listener given to connect, on the thread Bluetooth calls back on.
 */
@SuppressLint("MissingPermission")
class SerialSocket(private val context: Context, private val device: BluetoothDevice) : BluetoothGattCallback() {

    private var listener: SerialListener? = null
    private var gatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private val pending = ArrayDeque<ByteArray>()
    private var writing = false
    private var connected = false

    fun connect(listener: SerialListener) {
        // A socket can be connected once; only disconnect clears gatt so connect can be called
        // again.
        if (gatt != null) throw IOException("already connected")
        this.listener = listener
        gatt = device.connectGatt(context, false, this) ?: throw IOException("connectGatt failed")
    }

    fun write(data: ByteArray) {
        if (!connected) throw IOException("not connected")
        synchronized(pending) {
            // e.g. 45 bytes are queued as 20, 20 and 5 bytes; an empty array queues nothing and
            // writeNext returns at once.
            for (i in data.indices step PAYLOAD) pending.add(data.copyOfRange(i, minOf(i + PAYLOAD, data.size)))
        }
        writeNext()
    }

    fun disconnect() {
        // The listener is cleared first so that callbacks still arriving after disconnect, such as
        // a state change, reach nobody.
        listener = null
        connected = false
        synchronized(pending) { pending.clear() }
        gatt?.disconnect()
        gatt?.close()
        gatt = null
    }

    private fun writeNext() {
        val chunk = synchronized(pending) {
            // Only one characteristic write is outstanding at a time; the return inside the lock
            // leaves writeNext without sending.
            if (writing || pending.isEmpty()) return
            writing = true
            pending.removeFirst()
        }
        val characteristic = writeCharacteristic ?: return
        characteristic.value = chunk
        if (gatt?.writeCharacteristic(characteristic) != true) {
            // writing is reset so a later write can try again; the chunk that failed is not queued
            // again.
            synchronized(pending) { writing = false }
            fail(IOException("write failed"))
        }
    }

    private fun fail(e: Exception) {
        val l = listener ?: return
        // Before ready the failure counts as a connect error, after it as an I/O error; with no
        // listener it is dropped.
        if (connected) l.onSerialIoError(e) else l.onSerialConnectError(e)
    }

    private fun ready() {
        connected = true
        listener?.onSerialConnect()
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // Discovery starts only on a connection with success status; other state changes are
        // ignored unless they are a disconnect.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            if (!gatt.discoverServices()) fail(IOException("discoverServices failed"))
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The message tells a lost link from a connection that never became ready.
            fail(IOException(if (connected) "connection lost" else "connection failed: $status"))
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        for (service in gatt.services) {
            if (service.uuid == GENERIC_ACCESS || service.uuid == GENERIC_ATTRIBUTE) continue
            val write = service.characteristics.firstOrNull {
                // Either write property qualifies, so the first characteristic that allows writes
                // with or without response is used.
                it.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
            }
            val read = service.characteristics.firstOrNull {
                it.properties and (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
            }
            // A service lacking either kind of characteristic is passed over and the next one is
            // tried.
            if (write == null || read == null) continue
            writeCharacteristic = write
            if (!gatt.setCharacteristicNotification(read, true)) {
                fail(IOException("no notification from ${read.uuid}"))
                return
            }
            // Without the CLIENT_CONFIG descriptor the link is ready at once; otherwise ready
            // waits for onDescriptorWrite.
            val config = read.getDescriptor(CLIENT_CONFIG) ?: return ready()
            // Notification is chosen when the characteristic offers both.
            config.value = if (read.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0)
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE else BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            if (!gatt.writeDescriptor(config)) fail(IOException("notification not enabled"))
            // Only the first suitable service is used, even if setup then fails.
            return
        }
        fail(IOException("no serial service on ${device.address}"))
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        // Only the first write of CLIENT_CONFIG before ready counts; other descriptor writes are
        // ignored.
        if (descriptor.uuid != CLIENT_CONFIG || connected) return
        if (status == BluetoothGatt.GATT_SUCCESS) ready() else fail(IOException("notification not enabled: $status"))
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        // The gate is released before the status check, so after a failed write the queue can
        // still move on at the next write call.
        synchronized(pending) { writing = false }
        if (status != BluetoothGatt.GATT_SUCCESS) fail(IOException("write failed: $status")) else writeNext()
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        // Data arriving before ready is dropped.
        if (connected) listener?.onSerialRead(value)
    }

    @Deprecated("Bluetooth calls this before API 33")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // The overload for older platforms reads the bytes from the characteristic itself.
        if (connected) listener?.onSerialRead(characteristic.value)
    }

    private companion object {
        /**
         * Bytes per chunk.
         */
        const val PAYLOAD = 20
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val GENERIC_ACCESS: UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
        val GENERIC_ATTRIBUTE: UUID = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb")
    }
}
