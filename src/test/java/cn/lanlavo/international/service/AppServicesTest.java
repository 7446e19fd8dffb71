/*
 * Tests two background services, with a signed-in user saved through UserManager before each test.
 * The IM token test starts a JDK HttpServer on a free loopback port and points the lanlavo.api.url
 * system property at it. It also resets RetrofitClient's singleton, so the next client is built
 * with that base URL. The after hook undoes all three and clears the session.
 */
package cn.lanlavo.international.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.network.RetrofitClient;
import app.session.UserManager;
import cipher.AesCipher;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The area's services: the app update download and the IM token refresh. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * Saved as the session's aesKey and used below to encrypt the fake server's reply, so the two
     * must match for the service to read it.
     */
    private static final String KEY = "0123456789abcdef";
    private HttpServer server;
    /**
     * The property's value before the test, or null, restored by the after hook.
     */
    private String savedApiUrl;

    @Before
    public void signedIn() throws Exception {
        UserManager.getInstance().clear();
        LoginResult login = new LoginResult();
        login.userId = 42;
        login.signToken = "tok";
        login.aesKey = KEY;
        login.nickName = "ann";
        login.token = "old";
        UserManager.getInstance().saveLoginResult(login);
    }

    @After
    public void stopServer() throws Exception {
        // Only the token test creates a server, so the property and the client are restored only
        // when that test ran.
        if (server != null) {
            server.stop(0);
            // A null saved value means the property was unset, so it is cleared;
            // System.setProperty would reject a null value.
            if (savedApiUrl == null) {
                System.clearProperty("lanlavo.api.url");
            } else {
                System.setProperty("lanlavo.api.url", savedApiUrl);
            }
            resetRetrofit();
        }
        UserManager.getInstance().clear();
    }

    /** RetrofitClient keeps the base URL it was first made with; start it afresh for this server. */
    private static void resetRetrofit() throws Exception {
        Field instance = RetrofitClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance field makes the next RetrofitClient use build a fresh client
        // from the current property.
        instance.set(null, null);
    }

    @Test
    public void updateDownloadShowsItsProgressNotification() {
        Intent start = new Intent().putExtra("swPath", "miaomiao_5.0.apk");
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(UpdateSWService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its progress notification under id 920528 and to toast
        // that the download runs in the background.
        assertNotNull(shadowOf(manager).getNotification(920528));
        assertEquals("Downloading in the background", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshedImTokenIsSavedForTheUser() throws Exception {
        // The inner JSON carries code 1 and the new token. It is encrypted with the session key
        // and placed as the data string inside an outer envelope with status 1000.
        String content = AesCipher.encrypt("{\"code\":1,\"content\":\"newtok\"}", KEY, false);
        byte[] reply = ("{\"status\":1000,\"info\":\"\",\"data\":\"" + content + "\"}").getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the handler lambda hand back the request body it received.
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        savedApiUrl = System.getProperty("lanlavo.api.url");
        System.setProperty("lanlavo.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/oldapi/");
        resetRetrofit();

        RefreshIMTokenService service = Robolectric.buildService(RefreshIMTokenService.class).create().get();
        service.onHandleIntent(new Intent());
        // The reply is handled asynchronously, so the test polls up to 500 times with 10 ms
        // sleeps, about five seconds, until the saved token changes.
        for (int i = 0; i < 500 && !"newtok".equals(UserManager.getInstance().getLoginResult().token); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("newtok", UserManager.getInstance().getLoginResult().token);
        assertNotNull(body[0]);
        // A request body naming RefreshToken shows the service sent its refresh call to this
        // server.
        org.junit.Assert.assertTrue(body[0].contains("RefreshToken"));
    }
}
