// Stand-in for aws-android-sdk-iot (not served): the MQTT manager, handing MQTT to Eclipse Paho.
// It connects to the broker named by the system property "aws.iot.broker" (the stand-in cloud sets
// it, e.g. tcp://127.0.0.1:PORT), else to ssl://<endpoint>:8883, and signs in with the temporary
// credentials of the given provider (access key as user name, secret key as password).
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class AWSIotMqttManager {
    private final String clientId;
    private final String endpoint;
    private int keepAlive = 300;
    private MqttAsyncClient client;
    private AWSIotMqttClientStatusCallback statusCallback;
    private final Map<String, IMqttMessageListener> topics = new LinkedHashMap<>();
    private final Map<String, Integer> topicQos = new LinkedHashMap<>();

    public AWSIotMqttManager(String clientId, String endpoint) {
        this.clientId = clientId;
        this.endpoint = endpoint;
    }

    public void setKeepAlive(int seconds) {
        keepAlive = seconds;
    }

    public void connect(final AWSCredentialsProvider credentialsProvider,
                        final AWSIotMqttClientStatusCallback callback) {
        statusCallback = callback;
        new Thread(() -> {
            report(AWSIotMqttClientStatus.Connecting, null);
            try {
                AWSCredentials credentials = credentialsProvider.getCredentials();
                // Given a credentials provider, the real SDK connects over WebSocket on port 443
                // with a SigV4-signed URL; the stub uses a plain MQTT URL and sends the keys as
                // user name and password instead.
                String url = System.getProperty("aws.iot.broker", "ssl://" + endpoint + ":8883");
                client = new MqttAsyncClient(url, clientId, new MemoryPersistence());
                client.setCallback(new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String serverURI) {
                        if (reconnect) {
                            resubscribe();
                            report(AWSIotMqttClientStatus.Connected, null);
                        }
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        report(AWSIotMqttClientStatus.ConnectionLost, cause);
                        report(AWSIotMqttClientStatus.Reconnecting, cause);
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }
                });
                MqttConnectOptions options = new MqttConnectOptions();
                options.setKeepAliveInterval(keepAlive);
                // Reconnection is left to Paho's automatic reconnect, not to the real manager's
                // own retry and backoff settings.
                options.setAutomaticReconnect(true);
                options.setCleanSession(true);
                options.setUserName(credentials.getAWSAccessKeyId());
                options.setPassword(credentials.getAWSSecretKey().toCharArray());
                client.connect(options).waitForCompletion();
                report(AWSIotMqttClientStatus.Connected, null);
            } catch (Exception e) {
                report(AWSIotMqttClientStatus.ConnectionLost, e);
            }
        }, "AWSIotMqttManager-connect").start();
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, final AWSIotMqttNewMessageCallback callback) {
        IMqttMessageListener listener = (t, message) -> callback.onMessageArrived(t, message.getPayload());
        synchronized (topics) {
            topics.put(topic, listener);
            topicQos.put(topic, qos.asInt());
        }
        try {
            connectedClient().subscribe(topic, qos.asInt(), listener);
        } catch (MqttException e) {
            throw new AmazonClientException("Error subscribing to topic " + topic, e);
        }
    }

    public void unsubscribeTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
            topicQos.remove(topic);
        }
        try {
            connectedClient().unsubscribe(topic);
        } catch (MqttException e) {
            throw new AmazonClientException("Error unsubscribing from topic " + topic, e);
        }
    }

    public void publishData(byte[] data, String topic, AWSIotMqttQos qos) {
        publishData(data, topic, qos, null, null);
    }

    public void publishData(byte[] data, String topic, AWSIotMqttQos qos,
                            final AWSIotMqttMessageDeliveryCallback callback, final Object userData) {
        try {
            connectedClient().publish(topic, data, qos.asInt(), false, userData, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    if (callback != null) callback.statusChanged(MessageDeliveryStatus.Success, userData);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    if (callback != null) callback.statusChanged(MessageDeliveryStatus.Fail, userData);
                }
            });
        } catch (MqttException e) {
            throw new AmazonClientException("Error publishing to topic " + topic, e);
        }
    }

    public boolean disconnect() {
        try {
            if (client != null) {
                client.disconnectForcibly(0, 1000);
                client.close(true);
            }
            return true;
        } catch (MqttException e) {
            return false;
        }
    }

    private MqttAsyncClient connectedClient() {
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            throw new AmazonClientException("Client is disconnected or not yet connected.");
        }
        return c;
    }

    private void resubscribe() {
        synchronized (topics) {
            for (Map.Entry<String, IMqttMessageListener> e : topics.entrySet()) {
                try {
                    client.subscribe(e.getKey(), topicQos.get(e.getKey()), e.getValue());
                } catch (MqttException ignored) {
                    // reported by the next connection loss
                }
            }
        }
    }

    private void report(AWSIotMqttClientStatus status, Throwable throwable) {
        if (statusCallback != null) statusCallback.onStatusChanged(status, throwable);
    }
}
