// The stand-in server's file storage, standing in for the COS and OSS buckets the app uploads to:
// a PUT of a file to any address of the server that is not the gateway (COS stand-in:
// {cos.endpoint}/{bucket}/{key}; the OSS SDK at lanlavo.oss.url) is kept in memory and served
// back by a GET of the same address. The upload credentials (/ucloud/config/sts,
// GetOSSSecurityToken) are made up per request; osType 1 sends the app's uploads through the COS
// stand-in, which reaches this server over plain HTTP.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Uploads {

    private static final String BUCKET = "stand-in-bucket";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Uploads() {
    }

    static Uploads register(StandInServer server) {
        Uploads uploads = new Uploads();
        server.otherwise(uploads::serve);
        server.on("ucloud/config/sts", (session, q) -> sts(session, q));
        server.on("GetOSSSecurityToken", (session, q) -> ossToken(session, q));
        return uploads;
    }

    /** The stored file at the address's path, or null. */
    byte[] get(String path) {
        return files.get(path);
    }

    /** The path of a stored file of that name (the last part of its address), or null. */
    String pathOf(String name) {
        for (String path : files.keySet()) {
            if (path.endsWith("/" + name)) {
                return path;
            }
        }
        return null;
    }

    /** Stores a file the server made (a converted document, a word book), served at the path. */
    void put(String path, byte[] file) {
        files.put(path, file);
    }

    private static Object sts(Session session, JsonObject q) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject content = new JsonObject();
        content.addProperty("accessKey", Session.random(16));
        content.addProperty("secretKey", Session.random(32));
        content.addProperty("securityToken", Session.random(32));
        content.addProperty("bucket", BUCKET);
        content.addProperty("keyName", keyName(SignIn.text(q, "module"), session));
        content.addProperty("osType", 1);
        content.addProperty("endpoint", "");
        content.addProperty("startTime", now);
        content.addProperty("expiredTime", now + 3600);
        content.addProperty("expiration", String.valueOf(now + 3600));
        return content;
    }

    private static Object ossToken(Session session, JsonObject q) {
        String bucket = SignIn.text(q, "bucketName");
        JsonObject content = new JsonObject();
        content.addProperty("AccessKeyId", Session.random(16));
        content.addProperty("AccessKeySecret", Session.random(32));
        content.addProperty("SecurityToken", Session.random(32));
        content.addProperty("bucketName", bucket.isEmpty() ? BUCKET : bucket);
        content.addProperty("keyName", keyName(SignIn.text(q, "keyName"), session));
        content.addProperty("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return content;
    }

    private static String keyName(String prefix, Session session) {
        return (prefix.isEmpty() ? "files" : prefix) + "/" + session.userId;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        switch (exchange.getRequestMethod()) {
            case "PUT":
                byte[] body = StandInServer.read(exchange.getRequestBody());
                files.put(path, body);
                StandInServer.log("stored " + path + " (" + body.length + " bytes)");
                // The ETag is built from the path and the body's length, not from the stored
                // bytes, unlike COS and OSS, whose ETag for a plain upload comes from the file's
                // content, so two different files of the same size at one address get the same
                // ETag here.
                exchange.getResponseHeaders().set("ETag", "\"" + SignIn.md5(path + body.length).toUpperCase() + "\"");
                StandInServer.reply(exchange, 200, new byte[0], "text/plain");
                return;
            case "GET":
            case "HEAD":
                byte[] file = files.get(path);
                if (file != null) {
                    // The type is guessed from the path's ending and the Content-Type the PUT
                    // carried is ignored, unlike COS and OSS, which serve a file back with the
                    // type it was uploaded with.
                    String type = URLConnection.guessContentTypeFromName(path);
                    StandInServer.reply(exchange, 200, "HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : file,
                            type == null ? "application/octet-stream" : type);
                    return;
                }
                break;
            default:
                break;
        }
        StandInServer.log("no such address: " + exchange.getRequestMethod() + " " + path);
        StandInServer.reply(exchange, 404, new byte[0], "text/plain");
    }
}
