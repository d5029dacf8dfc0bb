/*
 * Runs a WebSocket server on the given port that accepts clients only on the /aurasecure path and
 * turns their JSON directives into device control or scene execution calls. Each text message is
 * parsed when it arrives, and no state is kept between messages or connections.
 */
package com.privelor.aurasecure.services.Gateway;

import android.util.Log;

import com.privelor.aurasecure.singleton.CheckProtocol;
import com.privelor.aurasecure.singleton.SceneExecution;

import java.net.InetSocketAddress;
import java.util.Iterator;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebSocketServer extends WebSocketServer {

    private static final String TAG = "MyWebSocketServer";
    private static final String WEBSOCKET_PATH = "/aurasecure";

    public MyWebSocketServer(int port) {
      super(new InetSocketAddress(port));
    }
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {


            Log.i(TAG, "onOpen: "+handshake.getResourceDescriptor()+" "+handshake);
            Log.d("J: ", "resourcedescriptor "+handshake.getResourceDescriptor()+" "+handshake);

        // The resource descriptor must equal the path exactly, so a query string or a trailing
        // slash gets the connection closed.
        if (handshake.getResourceDescriptor().equals(WEBSOCKET_PATH)) {
            Log.e(TAG, "onOpen: Succesfully"+handshake.getResourceDescriptor());
        } else {
            // Invalid path, reject the connection
            conn.closeConnection(61, "trying to connect Wrong path");
        }


    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Log.i(TAG, "Connection closed ,"+reason);

    }

    /**
     * Expects an object shaped like {directive:{type}, payload}, and the type is compared ignoring
     * case. Appliance control wraps the payload as {control: payload} and passes that text to
     * CheckProtocol.controlDevice. Global scene control runs the scene named by the payload's
     * first key. Any other type is only logged. Non-JSON text or a missing directive, type or
     * payload key throws JSONException, which is printed and logged.
     */
    @Override
    public void onMessage(WebSocket conn, String message) {

        Log.i(TAG, "onMessage: "+message+conn.toString());

        try {
            JSONObject msgObj = new JSONObject(message);
            String msgkey =  msgObj.getJSONObject("directive").getString("type");
            if(msgkey.equalsIgnoreCase("aura.appliance.control")){
                JSONObject payload = msgObj.getJSONObject("payload");
                JSONObject sendObj = new JSONObject();
                sendObj.put("control",payload);
                new CheckProtocol().controlDevice(sendObj.toString());

            }else if(msgkey.equalsIgnoreCase("aura.scene.global.control")){
                JSONObject some = msgObj.getJSONObject("payload");
                Iterator<String> keys = some.keys();
                // The payload must hold at least one key. On an empty one, keys.next() throws
                // NoSuchElementException, which the JSONException handler does not catch.
                String sid = keys.next();
                Log.i(TAG, "onMessage: sid "+sid);
                new SceneExecution().executeScene(sid);



            }


            Log.i(TAG, "onMessage: is obj "+msgObj);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "onMessage: not json obj ");
        }

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
     Log.i(TAG, "onError: ");
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart: ");
    }
}
