/*
 * Stand-in of the app's web service, which can't be had here. It serves the names of stubs/hosts on
 * 127.0.0.1 (http on port 80, https for tv-service.example and updates.example on port 443) from
 * stubs/service.json: login, playlist, update info, channel check, timed banners, channel icons, the
 * APK downloads, crash reports and the channels' streams. Tests and the README's start run it
 * in-process.
 */
package tv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInService {
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();
    private static StandInService instance;

    private HttpServer http;
    private HttpsServer https;
    private JSONObject data;
    private final Set<Integer> streamsDown = Collections.synchronizedSet(new HashSet<Integer>());
    /** "METHOD host path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the service once for this JVM, with the data file as it is on disk. */
    public static synchronized StandInService start() throws Exception {
        if (instance == null) {
            instance = new StandInService();
        }
        instance.reset();
        if (instance.http == null) {
            instance.listen();
        }
        return instance;
    }

    /** The data the answers are built from; a test may change it. */
    public JSONObject data() {
        return data;
    }

    public void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service.json")), StandardCharsets.UTF_8));
        streamsDown.clear();
        requests.clear();
        crashReports.clear();
    }

    /** A stream that is down ends its open connections and refuses new ones. */
    public void setStreamDown(int streamId, boolean down) {
        if (down) {
            streamsDown.add(streamId);
        } else {
            streamsDown.remove(streamId);
        }
    }

    /** Stops answering, as when the service can't be reached. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    private void listen() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stubs/service.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        // Under Robolectric, Conscrypt is the first provider and the JDK's own TLS server fails with it.
        boolean conscrypt = Security.getProvider("Conscrypt") != null;
        SSLContext context = conscrypt ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        if (!conscrypt) {
            context.createSSLEngine();
        }
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + host + " " + path);
        if (host.equals("tv-images.example") && path.equals(data.optString("cut_icon"))) {
            // the connection drops half way through the icon: the exchange ends without its last chunk
            byte[] icon = icon(path);
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(icon, 0, icon.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        }
        try {
            Map<String, String> form = parseForm(exchange);
            if (host.equals("login-service.example") && path.equals("/login")) {
                login(exchange, form);
            } else if (host.equals("tv-service.example") && path.equals("/playerdata.json")) {
                send(exchange, 200, playerData(form).toString(), "application/json");
            } else if (host.equals("tv-service.example") && path.equals("/update.json")) {
                send(exchange, 200, new JSONObject().put("version_code", data.getInt("version_code"))
                        .put("download_url", data.getString("download_url")).toString(), "application/json");
            } else if (host.equals("tv-service.example") && path.equals("/checkchannel.json")) {
                send(exchange, 200, checkChannel(form).toString(), "application/json");
            } else if (host.equals("tv-service.example") && path.equals("/updater.apk")) {
                send(exchange, 200, apk("tv.updater", 1), "application/vnd.android.package-archive");
            } else if (host.equals("tv-service.example") && path.equals("/crash")) {
                crashReports.add(form.toString());
                send(exchange, 200, "", "text/plain");
            } else if (host.equals("tv-service.example") && path.startsWith("/stream/")) {
                stream(exchange, Integer.parseInt(path.substring("/stream/".length())));
            } else if (host.equals("updates.example") && path.equals(data.getString("download_url"))) {
                send(exchange, 200, apk("tv.online", data.getInt("version_code")), "application/vnd.android.package-archive");
            } else if (host.equals("media.example") && path.equals("/infodata.json")) {
                send(exchange, 200, infoData(form).toString(), "application/json");
            } else if (host.equals("tv-images.example") && path.matches("/images/\\w+\\.png")) {
                send(exchange, 200, icon(path), "image/png");
            } else {
                send(exchange, 404, "Not found", "text/plain");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, String.valueOf(e), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        JSONObject user = user("login", form.get("login"));
        if (user != null && user.getString("password").equals(form.get("password"))) {
            send(exchange, 200, user.getString("token"), "text/plain");
        } else {
            send(exchange, 401, data.getString("wrong_login"), "text/plain");
        }
    }

    private JSONObject playerData(Map<String, String> form) throws JSONException {
        JSONObject user = user("token", form.get("t"));
        if (user == null || !user.getBoolean("access")) {
            return new JSONObject().put("access", false)
                    .put("accessmessage", user == null ? data.getString("wrong_login") : user.getString("accessmessage"));
        }
        long now = System.currentTimeMillis() / 1000;
        JSONArray channels = new JSONArray();
        JSONArray given = data.getJSONArray("channels");
        for (int i = 0; i < given.length(); i++) {
            JSONObject channel = new JSONObject(given.getJSONObject(i).toString());
            withUrls(channel.getJSONArray("streams"));
            JSONArray programs = new JSONArray();
            JSONArray relative = channel.getJSONArray("programs");
            for (int j = 0; j < relative.length(); j++) {
                JSONArray program = new JSONArray(relative.getJSONArray(j).toString());
                program.put(0, now + program.getLong(0)).put(1, now + program.getLong(1));
                programs.put(program);
            }
            channel.put("programs", programs);
            channels.put(channel);
        }
        return new JSONObject().put("access", true).put("interval", data.getInt("interval")).put("now", now)
                .put("infoid", data.getString("infoid")).put("groups", data.getJSONArray("groups"))
                .put("channels", channels);
    }

    private JSONObject checkChannel(Map<String, String> form) throws JSONException {
        String id = form.get("channel_id");
        JSONObject answer = data.getJSONObject("checks").optJSONObject(id);
        answer = answer == null ? new JSONObject().put("channel", new JSONObject()).put("banner", new JSONObject())
                : new JSONObject(answer.toString());
        JSONObject channel = answer.getJSONObject("channel").put("id", Integer.parseInt(id));
        if (channel.has("streams")) {
            withUrls(channel.getJSONArray("streams"));
        }
        return answer;
    }

    private JSONObject infoData(Map<String, String> form) throws JSONException {
        JSONObject banner = data.getString("infoid").equals(form.get("infoid"))
                ? data.getJSONObject("timed_banners").optJSONObject(String.valueOf(form.get("channel_id"))) : null;
        return new JSONObject().put("banner", banner == null ? new JSONObject().put("enabled", false) : banner);
    }

    private void withUrls(JSONArray streams) throws JSONException {
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            stream.put("url", "http://tv-service.example/stream/" + stream.getInt("id"));
        }
    }

    private JSONObject user(String key, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Sends transport-stream-sized packets until the stream is down or the client goes away. */
    private void stream(HttpExchange exchange, int streamId) throws IOException {
        if (streamsDown.contains(streamId)) {
            send(exchange, 503, "Stream is down", "text/plain");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp2t");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        byte[] packet = new byte[188];
        packet[0] = 0x47;
        try {
            while (!streamsDown.contains(streamId) && http != null) {
                out.write(packet);
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the stream
        }
    }

    private static byte[] apk(String packageName, int versionCode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A channel icon: a square in a colour of its own id. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode()).getRGB();
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
