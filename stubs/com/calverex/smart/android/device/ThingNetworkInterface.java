// Stand-in for the device-cloud SDK's ThingNetworkInterface (native LAN/AP-config network library): one
// TLS channel to a device at a time, opened with the JVM's TLS socket; frames are written as
// [frameType, length, data] over it (the TLS channel does the encryption). The pre-shared-key variant
// opens the same channel (JSSE has no TLS-PSK). Called members only.
package com.calverex.smart.android.device;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ThingNetworkInterface {
    public enum ProtocolVersion { LAN_PROTOCOL_VERSION_3_5 }

    private static SSLSocket channel;

    /** @return 0 when the channel is open, -1 otherwise */
    public static synchronized int createTlsChannel(String address, int port) {
        closeTlsChannel();
        try {
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            socket.connect(new InetSocketAddress(address, port), 5000);
            socket.startHandshake();
            channel = socket;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int createSecurityTlsChannel(String authKey, String authId, String address, int port) {
        return createTlsChannel(address, port);
    }

    public static synchronized void closeTlsChannel() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
            channel = null;
        }
    }

    /** @return the frame to send, or null when no channel is open */
    public static synchronized byte[] encryptGcmDataForApConfigWithType(ProtocolVersion version, byte[] data, int frameType) {
        if (channel == null) return null;
        byte[] frame = new byte[8 + data.length];
        for (int i = 0; i < 4; i++) {
            frame[i] = (byte) (frameType >>> (24 - 8 * i));
            frame[4 + i] = (byte) (data.length >>> (24 - 8 * i));
        }
        System.arraycopy(data, 0, frame, 8, data.length);
        return frame;
    }

    /** @return 0 when written, -1 otherwise */
    public static synchronized int asyncSendOverTlsChannel(byte[] data, int length) {
        if (channel == null) return -1;
        try {
            DataOutputStream out = new DataOutputStream(channel.getOutputStream());
            out.write(data, 0, length);
            out.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
