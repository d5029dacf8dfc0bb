// Stand-in cloud on this machine for the AWS services the app uses: one HTTPS server
// (127.0.0.1) answering the user pool and identity pool (see UserPool), object storage (S3 REST:
// PUT/GET/HEAD of objects, kept in a folder) and the IoT attachPolicy call; and an MQTT broker
// (Moquette) whose device shadows (update/get, kept in the same folder) answer on
// .../accepted. start() writes a regions override file naming 127.0.0.1:PORT for every service
// and sets the system properties that point the SDK and the IoT stand-in at it. The JVM must
// trust the certificate of the key store it serves (the build makes both, see pom.xml).
// Start alone: java ... com.privelor.cloudstub.CloudStub [dir] [httpsPort] [mqttPort]
package com.privelor.cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudStub {
    public static final String POOL_ID = System.getProperty("cloudstub.userpool", "ap-south-1_AuraPool");
    private static final String[] SERVICES = {"cognito-idp", "cognito-identity", "s3", "iot", "sts"};
    /**
     * Only the classic shadow's update and get topics match, so a publish to .../shadow/delete or
     * to a named shadow's topic gets no reply, whereas AWS IoT deletes the shadow or serves the
     * named one.
     */
    private static final Pattern SHADOW = Pattern.compile("\\$aws/things/([^/]+)/shadow/(update|get)");
    private static final Pattern ACCESS_KEY = Pattern.compile("Credential=([^/,]+)/");

    private final File dir;
    private final UserPool pool = new UserPool(POOL_ID);
    private HttpsServer https;
    private Server broker;
    private int mqttPort;

    private CloudStub(File dir) {
        this.dir = dir;
    }

    /** Starts both servers on 127.0.0.1 (port 0: a free port) and points the SDK at them. */
    public static CloudStub start(File dir, int httpsPort, int mqttPort) throws Exception {
        CloudStub stub = new CloudStub(dir);
        new File(dir, "s3").mkdirs();
        new File(dir, "shadow").mkdirs();
        stub.startHttps(httpsPort);
        stub.startBroker(mqttPort == 0 ? freePort() : mqttPort);
        File regions = new File(dir, "regions.xml");
        StringBuilder xml = new StringBuilder("<XML><Regions>");
        for (String region : new String[]{"ap-south-1", "us-east-1"}) {
            xml.append("<Region><Name>").append(region).append("</Name><Domain>amazonaws.com</Domain>");
            for (String service : SERVICES) {
                xml.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Hostname>127.0.0.1:")
                        .append(stub.httpsPort()).append("</Hostname><Http>false</Http><Https>true</Https></Endpoint>");
            }
            xml.append("</Region>");
        }
        Files.write(regions.toPath(), xml.append("</Regions></XML>").toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getAbsolutePath());
        System.setProperty("aws.iot.broker", "tcp://127.0.0.1:" + stub.mqttPort);
        System.out.println("[cloudstub] https://127.0.0.1:" + stub.httpsPort() + " mqtt tcp://127.0.0.1:" + stub.mqttPort
                + " data " + dir.getAbsolutePath());
        return stub;
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public UserPool userPool() {
        return pool;
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (broker != null) broker.stopServer();
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "target/cloudstub/data");
        start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 8443, args.length > 2 ? Integer.parseInt(args[2]) : 8883);
        Thread.currentThread().join();
    }

    // ---- HTTPS: user pool, identity pool, object storage, IoT policies ----

    private void startHttps(int port) throws Exception {
        String path = System.getProperty("cloudstub.keystore", "target/cloudstub/keystore.p12");
        char[] password = System.getProperty("cloudstub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloudstub-https");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", this::handle);
        https.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (target != null) {
                String service = target.substring(0, target.indexOf('.'));
                String op = target.substring(target.indexOf('.') + 1);
                JSONObject in = new JSONObject(new String(body, StandardCharsets.UTF_8));
                try {
                    JSONObject out = "AWSCognitoIdentityService".equals(service)
                            ? pool.identityPool(op, in) : pool.userPool(op, in);
                    sendJson(ex, 200, out);
                } catch (UserPool.Fault f) {
                    ex.getResponseHeaders().add("x-amzn-ErrorType", f.type + ":");
                    sendJson(ex, 400, new JSONObject().put("__type", f.type).put("message", f.getMessage()));
                }
                return;
            }
            String identity = identityOfRequest(ex);
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/target-policies/")) {
                if (identity == null) {
                    sendJson(ex, 403, new JSONObject().put("message", "The security token included in the request is invalid."));
                    return;
                }
                String principal = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("target");
                File policies = new File(dir, "iot-policies.txt");
                // Any method and any policy name is taken, and each call appends the pair again,
                // whereas AWS IoT answers ResourceNotFoundException for a policy that doesn't
                // exist.
                Files.write(policies.toPath(), (path.substring(17) + " " + principal + "\n").getBytes(StandardCharsets.UTF_8),
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                sendJson(ex, 200, new JSONObject());
                return;
            }
            objectStorage(ex, path, body, identity);
        } catch (JSONException | RuntimeException e) {
            sendJson(ex, 400, jsonOf("__type", "SerializationException", "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private String identityOfRequest(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = ACCESS_KEY.matcher(auth == null ? "" : auth);
        // Only the access key id in the Credential field is looked up, and the signature, date and
        // scope are never checked, whereas AWS rejects a request whose SigV4 signature doesn't
        // match.
        return m.find() ? pool.identityOfAccessKey(m.group(1)) : null;
    }

    private void objectStorage(HttpExchange ex, String path, byte[] body, String identity) throws IOException {
        String method = ex.getRequestMethod();
        if (identity == null) {
            s3Error(ex, 403, "AccessDenied", "Access Denied");
            return;
        }
        // The bucket comes only from the first path segment (path-style), never from the Host
        // header as in S3's virtual-hosted style.
        String name = java.net.URLDecoder.decode(path.substring(1), "UTF-8");
        // A request naming only a bucket, such as the listing GET /bucket, gets 400 InvalidRequest
        // here, whereas S3 lists the bucket's objects.
        if (name.isEmpty() || name.contains("..") || !name.contains("/")) {
            s3Error(ex, 400, "InvalidRequest", "Bucket and key are required");
            return;
        }
        File file = new File(new File(dir, "s3"), name);
        if ("PUT".equals(method)) {
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            byte[] data = sha != null && sha.startsWith("STREAMING-") ? decodeChunked(body) : body;
            // No bucket has to exist, since PUT makes its folder on first use, whereas S3 answers
            // NoSuchBucket for a bucket never created.
            file.getParentFile().mkdirs();
            // Only the bytes are kept, so the upload's Content-Type and x-amz-meta-* headers are
            // lost and GET always answers application/octet-stream, whereas S3 returns both as
            // stored.
            Files.write(file.toPath(), data);
            ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
            ex.sendResponseHeaders(200, -1);
            return;
        }
        // DELETE gets 405 MethodNotAllowed here, whereas S3 deletes the object.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            s3Error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            return;
        }
        if (!file.isFile()) {
            s3Error(ex, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
        ex.getResponseHeaders().add("Last-Modified", http.format(new Date(file.lastModified())));
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        int from = 0;
        int to = data.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        // A suffix range such as bytes=-500 doesn't match, so the whole object comes back with
        // 200, whereas S3 sends the last 500 bytes with 206.
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        int status = 200;
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            status = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        int length = Math.max(0, to - from + 1);
        ex.getResponseHeaders().add("Content-Length", String.valueOf(length));
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, length);
        }
    }

    /** Body of an aws-chunked upload: "hexsize;chunk-signature=...\r\n<data>\r\n" ... "0;...". */
    private static byte[] decodeChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (body[eol] != '\r') eol++;
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            // The chunk signature after the semicolon is dropped unread, whereas S3 checks each
            // chunk's signature and rejects the upload on a mismatch.
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) break;
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static void s3Error(HttpExchange ex, int status, String code, String message) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>cloudstub</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/xml");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, xml.length);
        ex.getResponseBody().write(xml);
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/x-amz-json-1.1");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }

    private static JSONObject jsonOf(String k1, String v1, String k2, String v2) {
        try {
            return new JSONObject().put(k1, v1).put(k2, v2);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- MQTT broker and device shadows ----

    private void startBroker(int port) throws IOException {
        mqttPort = port;
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("data_path", new File(dir, "broker").getAbsolutePath());
        broker = new Server();
        broker.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "cloudstub-shadow";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                Matcher m = SHADOW.matcher(msg.getTopicName());
                if (m.matches()) shadow(m.group(1), m.group(2), msg.getPayload().toString(StandardCharsets.UTF_8));
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }), null, (clientId, username, password) -> username != null && password != null
                && pool.identityOfAccessKey(username) != null, null);
    }

    /** A device shadow request: update merges "state" into the stored document; get answers it. */
    private synchronized void shadow(String thing, String op, String payload) {
        String prefix = "$aws/things/" + thing + "/shadow/" + op;
        File file = new File(new File(dir, "shadow"), thing + ".json");
        try {
            JSONObject doc = file.isFile()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
            long now = System.currentTimeMillis() / 1000;
            if ("get".equals(op)) {
                if (doc == null) {
                    // The code goes out as the string "404", whereas AWS IoT sends a numeric code.
                    publish(prefix + "/rejected", jsonOf("code", "404", "message", "No shadow exists with name: '" + thing + "'"));
                } else {
                    publish(prefix + "/accepted", doc.put("timestamp", now));
                }
                return;
            }
            // A version in the request is never compared with the stored one, whereas AWS IoT
            // rejects a stale version with code 409.
            JSONObject state = new JSONObject(payload).getJSONObject("state");
            if (doc == null) doc = new JSONObject().put("state", new JSONObject()).put("version", 0);
            merge(doc.getJSONObject("state"), state);
            doc.put("version", doc.getLong("version") + 1);
            Files.write(file.toPath(), doc.toString().getBytes(StandardCharsets.UTF_8));
            // Only update/accepted is published, without metadata or clientToken, whereas AWS IoT
            // adds both and may also publish update/delta and update/documents.
            publish(prefix + "/accepted", new JSONObject().put("state", state).put("version", doc.getLong("version"))
                    .put("timestamp", now));
        } catch (JSONException | IOException e) {
            publish(prefix + "/rejected", jsonOf("code", "400", "message", String.valueOf(e.getMessage())));
        }
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = from.get(key);
            if (value == JSONObject.NULL) {
                into.remove(key);
            } else if (value instanceof JSONObject && into.opt(key) instanceof JSONObject) {
                merge(into.getJSONObject(key), (JSONObject) value);
            } else {
                into.put(key, value);
            }
        }
    }

    private void publish(String topic, JSONObject message) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(message.toString().getBytes(StandardCharsets.UTF_8))).build(), "cloudstub");
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
