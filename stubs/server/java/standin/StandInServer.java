// Stand-in for the app's own servers (the gateway, its path layer and PhpLink routes, uploads, the
// IM server), which can't be had here: one small server on this machine, written from the app's
// callers (see shared SERVER.md). Plain JDK HTTP server and Gson (Apache POI and PDFBox for the
// documents it makes); state lives in memory.
//
// How to add a family of methods: write one class with a static register(StandInServer server)
// and call it from registerFamilies() below. In it:
//   server.on("AddScanGroup", (session, request) -> { ...; return content; });
// A method is the gateway's method name or a path ("session/wsubmit/login"; a leading "/" is
// dropped) or a PhpLink route (its "path" field). The handler gets the Session (userId 0 when
// signed out) and the decrypted request as a JsonObject, and returns the reply's content (any
// object Gson writes; null answers {}), or throws Refusal(message) to answer "no" with a message
// the app shows. server.store() keeps per-user records (Store); server.http(prefix, handler)
// serves other addresses (files, forms). Unknown methods are logged and refused.
//
// Run alone: java -cp target/classes:<the build's classpath> standin.StandInServer [port]
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    /** A method of the gateway: answers the reply's content, or refuses. */
    public interface Method {
        Object answer(Session session, JsonObject request) throws Refusal;
    }

    /** A handler's answer whose reply also carries words for the user (the reply's result). */
    public record Said(String result, Object content) {
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private HttpHandler otherwise;
    private String imHost = "127.0.0.1";
    private final List<Runnable> stops = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server; point the app at it with:");
        for (Map.Entry<String, String> setting : server.settings().entrySet()) {
            System.out.println("  -D" + setting.getKey() + "=" + setting.getValue());
        }
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        registerFamilies();
        http.start();
        log("listening on " + base());
    }

    private void registerFamilies() {
        SignIn.register(this);
        Uploads uploads = Uploads.register(this);
        ImServer.register(this);
        Catalogue catalogue = new Catalogue(this);
        UserData.register(this, catalogue, uploads);
        Friends.register(this);
        Community.register(this, uploads);
        TextServices.register(this);
        Printers.register(this, catalogue);
        CloudDocs.register(this, uploads);
        ScannedCodes.register(this, catalogue);
        StudyExports.register(this, uploads);
    }

    public void stop() {
        http.stop(0);
        stops.forEach(Runnable::run);
    }

    /** The loopback address the IM server listens on (ImServer). */
    void imHost(String host) {
        imHost = host;
    }

    /** Runs when the server stops (closing other listeners). */
    public void onStop(Runnable stop) {
        stops.add(stop);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** Every address setting the app reads (app.ServerSettings keys), pointed at this server. */
    public Map<String, String> settings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("lanlavo.api.url", base() + "/oldapi/");
        settings.put("lanlavo.web.url", base() + "/web");
        settings.put("lanlavo.overseas.url", base() + "/overseas");
        settings.put("lanlavo.ocr.url", base() + "/character/");
        settings.put("lanlavo.oss.url", base());
        settings.put("lanlavo.crash.url", base() + "/crash");
        settings.put("cos.endpoint", base() + "/cos");
        settings.put("lanlavo.im.host", imHost);
        return settings;
    }

    public void on(String method, Method handler) {
        methods.put(strip(method), handler);
    }

    /** The handler registered for the method (one family builds on another's), or null. */
    Method method(String method) {
        return methods.get(strip(method));
    }

    /** Answers the requests no other address takes (the uploaded files). */
    public void otherwise(HttpHandler handler) {
        otherwise = handler;
    }

    /** Serves other requests whose path starts with prefix (the JDK server picks the longest). */
    public void http(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    public Store store() {
        return store;
    }

    /**
     * The user's session for a login: one AES key and sign token per account, made at its first
     * sign-in. The app reads the key when a reply lands, so replies to requests sent before a new
     * sign-in must still open with it.
     */
    public Session openSession(long userId) {
        return sessions.computeIfAbsent(userId, Session::open);
    }

    /** The open sessions and the signed-out one (for requests that don't say whose they are). */
    public List<Session> sessions() {
        List<Session> all = new ArrayList<>(sessions.values());
        all.add(Session.signedOut());
        return all;
    }

    public void closeSessions(long userId) {
        sessions.remove(userId);
    }

    public static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && (path.endsWith("/ov4/") || path.endsWith("/ov4"))) {
                reply(exchange, 200, gateway(exchange).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (otherwise != null) {
                otherwise.handle(exchange);
            } else {
                log("no such address: " + exchange.getRequestMethod() + " " + path);
                reply(exchange, 404, new byte[0], "text/plain");
            }
        } catch (RuntimeException e) {
            log("failed: " + e);
            reply(exchange, 500, new byte[0], "text/plain");
        }
    }

    private String gateway(HttpExchange exchange) throws IOException {
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        long userId = parseLong(exchange.getRequestHeaders().getFirst("userId"));
        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
        String method = envelope.has("method") ? envelope.get("method").getAsString() : "";
        Session session = userId == 0 ? Session.signedOut() : sessions.get(userId);
        if (session == null || !sha1(userId + "&" + exchange.getRequestHeaders().getFirst("timestamp") + "&"
                + session.signToken + "&" + body).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            log(method + ": sign check failed (user " + userId + ")");
            return status(999, "Please sign in again", method);
        }
        JsonObject request = new JsonObject();
        String parameter = envelope.has("parameter") && !envelope.get("parameter").isJsonNull()
                ? envelope.get("parameter").getAsString() : "";
        if (!parameter.isEmpty()) {
            JsonElement decrypted = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, parameter, session.aesKey));
            if (decrypted.isJsonObject()) {
                request = decrypted.getAsJsonObject();
            }
        }
        String name = strip(method);
        if ("PhpLink".equals(name) && request.has("path")) {
            name = strip(request.get("path").getAsString());
        }
        JsonObject inner = new JsonObject();
        Method handler = methods.get(name);
        try {
            if (handler == null) {
                log("unknown method " + name + " " + request);
                throw new Refusal("The stand-in server does not know " + name);
            }
            Object content = handler.answer(session, request);
            inner.addProperty("code", 1);
            inner.addProperty("result", content instanceof Said said ? said.result() : "");
            content = content instanceof Said said ? said.content() : content;
            inner.add("content", content == null ? new JsonObject() : GSON.toJsonTree(content));
        } catch (Refusal refusal) {
            log(name + " refused: " + refusal.getMessage());
            inner.addProperty("code", refusal.code);
            inner.addProperty("result", refusal.getMessage());
            inner.add("content", new JsonObject());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1000);
        reply.addProperty("info", "");
        reply.addProperty("method", method);
        reply.addProperty("data", aes(Cipher.ENCRYPT_MODE, GSON.toJson(inner), session.aesKey));
        return reply.toString();
    }

    private static String status(int status, String info, String method) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("info", info);
        reply.addProperty("method", method);
        reply.addProperty("data", "");
        return reply.toString();
    }

    /** AES/ECB/PKCS5Padding with the UTF-8 bytes of the key, Base64 text outside (crypto.AesUtil). */
    public static String aes(int mode, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES failed", e);
        }
    }

    /** The sign the app's ApiSigner makes: SHA-1 hex of the default-charset bytes. */
    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes())) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String strip(String method) {
        return method.startsWith("/") ? method.substring(1) : method;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
