/*
 * Callbacks for a serial link: connect, connect failure, received bytes (nullable) and I/O errors.
 */
package amir.yazdanmanesh.ble_lib

interface SerialListener {
    fun onSerialConnect()
    fun onSerialConnectError(e: Exception)
    fun onSerialRead(data:ByteArray?)
    fun onSerialIoError(e: Exception)
}
