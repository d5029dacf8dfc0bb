// Stand-in for the gusavila92 websocket client (not served): the members MDNSReceiverService calls,
// handed on to Java-WebSocket's client.
package tech.gusavila92.websocketclient;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public abstract class WebSocketClient {
    private final org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(URI uri) {
        client = new org.java_websocket.client.WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                WebSocketClient.this.onOpen();
            }

            @Override
            public void onMessage(String message) {
                onTextReceived(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                onBinaryReceived(data);
            }

            @Override
            public void onWebsocketPing(org.java_websocket.WebSocket conn, Framedata f) {
                super.onWebsocketPing(conn, f);
                onPingReceived(bytes(f));
            }

            @Override
            public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f) {
                onPongReceived(bytes(f));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                onCloseReceived();
            }

            @Override
            public void onError(Exception ex) {
                onException(ex);
            }
        };
    }

    private static byte[] bytes(Framedata f) {
        ByteBuffer payload = f.getPayloadData().duplicate();
        byte[] data = new byte[payload.remaining()];
        payload.get(data);
        return data;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    /** Opens the connection in the background; onOpen follows once the server accepts it. */
    public void connect() {
        client.connect();
    }

    public void send(String message) {
        client.send(message);
    }

    /** Closes the connection; onCloseReceived follows. */
    public void close() {
        client.close();
    }
}
