/*
 * Runs a real signed POST from RetrofitClient against a local JDK HTTP server, then checks both
 * what reached the server and what came back through the JsonResponseSubscriber callbacks. The
 * server handler records the path, the userId, timestamp and sign headers, and the body of each
 * request in seen. It answers with whatever post stored in reply. envelope builds those replies in
 * the gateway's status/info/data shape, with data AES-encrypted under the same key the login
 * stores. Each test therefore depends on logIn running first, so the signature and the decryption
 * have a user, a token and a key to read.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.session.UserManager;
import cipher.AesCipher;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gateway call: RetrofitClient signs and posts, JsonResponseSubscriber reads the reply. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {
    /**
     * 16-character AES key stored with the login and used by envelope to encrypt reply data, so
     * the client must decrypt with this same key.
     */
    private static final String KEY = "0123456789abcdef";
    private static HttpServer server;
    /**
     * Written by the test thread in post and read by the server's handler thread, hence volatile.
     */
    private static volatile String reply;
    /**
     * Holds the last request as {path, userId, timestamp, sign, body}; the AtomicReference makes
     * the handler thread's write visible to the asserting test thread.
     */
    private static final AtomicReference<String[]> seen = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /oldapi/ reaches this handler, so the test can assert exactly which
        // path the client chose.
        server.createContext("/oldapi/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole body is read before replying, because the signature check needs the exact
            // bytes that were sent.
            in.transferTo(body);
            seen.set(new String[]{exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("userId"),
                    exchange.getRequestHeaders().getFirst("timestamp"),
                    exchange.getRequestHeaders().getFirst("sign"),
                    body.toString("UTF-8")});
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the reply goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The property is set only after start, because the port is not known until then.
        System.setProperty("lanlavo.api.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/oldapi/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Cleared so the URL of a stopped server does not outlive this class.
        System.clearProperty("lanlavo.api.url");
    }

    /**
     * Before every test, stores a login for user 42 with token "tok" and key KEY; the expected
     * signature below is built from exactly these values.
     */
    @Before
    public void logIn() {
        LoginResult login = new LoginResult();
        login.userId = 42;
        login.signToken = "tok";
        login.aesKey = KEY;
        UserManager.getInstance().saveLoginResult(login);
    }

    /**
     * Sets the server's answer, posts "user.info" with no parameters, and then waits: it idles the
     * main looper and sleeps 10 ms, up to 500 times (about 5 s). Idling lets callbacks queued on
     * the main looper run. If no callback arrives, the returned slot is null.
     */
    private static String[] post(String serverReply) throws Exception {
        reply = serverReply;
        final String[] result = new String[1];
        RetrofitClient.getInstance().post("user.info", new java.util.HashMap<String, String>(),
                new JsonResponseSubscriber<String>(false) {
                    @Override
                    public void onSuccess(String data) {
                        // Success becomes "ok:" plus the content, failure becomes "code:msg", so
                        // one string compare covers both paths.
                        result[0] = "ok:" + data;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        result[0] = code + ":" + msg;
                    }
                });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return new String[]{result[0]};
    }

    /**
     * Example: envelope(998, "busy", null) gives {"status":998,"info":"busy","data":""}. A null
     * payload means an empty data string; any other payload is encrypted with KEY before it is
     * embedded.
     */
    private static String envelope(int status, String info, String payload) throws Exception {
        String data = payload == null ? "" : AesCipher.encrypt(payload, KEY, false);
        return "{\"status\":" + status + ",\"info\":\"" + info + "\",\"data\":\"" + data + "\"}";
    }

    @Test
    public void signedPostReachesServerAndDecryptedContentArrives() throws Exception {
        // Status 1000 with an inner code of 1 is the success case; the inner content "hello" is
        // what onSuccess receives.
        String[] r = post(envelope(1000, "", "{\"code\":1,\"content\":\"hello\"}"));
        assertEquals("ok:hello", r[0]);
        String[] req = seen.get();
        // Every call goes to the same path; the method name travels in the body instead, as the
        // check below shows.
        assertEquals("/oldapi/ov4/", req[0]);
        assertEquals("42", req[1]);
        // userId&timestamp&token&data, hashed with SHA-1
        assertEquals(ApiSigner.sha1("42&" + req[2] + "&tok&" + req[4]), req[3]);
        assertTrue(req[4].contains("user.info"));
    }

    @Test
    public void errorRepliesReportTheirCodes() throws Exception {
        // A status other than 1000 is reported as that status and its info text.
        assertEquals("998:busy", post(envelope(998, "busy", null))[0]);
        // Status 1000 with empty data fails with -2 before any decryption happens.
        assertEquals("-2:Data can not be null", post(envelope(1000, "", null))[0]);
        // Decrypted data whose code is not 1 reports that code, together with its result field as
        // the message.
        assertEquals("5:denied", post(envelope(1000, "", "{\"code\":5,\"result\":\"denied\"}"))[0]);
        // A body that is not JSON at all reports -1.
        assertEquals("-1:Response parse error", post("not json")[0]);
    }
}
