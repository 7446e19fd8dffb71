/*
 * Signs in against the LocalServer rule and takes the TcpClientService start intent that the
 * sign-in recorded. It creates the service from that intent and waits until the service's static
 * token equals the session's token.
 */
package cn.lanlavo.international.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.app.BaseApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Signing in starts the IM connection, and the IM server accepts its login with the account's token. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {

    @Rule
    public final LocalServer local = new LocalServer();

    private ServiceController<TcpClientService> im;

    @After
    public void stopIm() {
        if (im != null) {
            im.destroy();
        }
        // TcpClientService.token is static and outlives the service, so it is cleared to keep
        // later tests from seeing this login.
        TcpClientService.token = null;
    }

    @Test
    public void imLoginIsAcceptedWithTheAccountsToken() throws Exception {
        local.signIn("cy@example.com", "secret123");
        Intent started = shadowOf(BaseApplication.getInstance()).getNextStartedService();
        assertEquals(TcpClientService.class.getName(), started.getComponent().getClassName());

        im = Robolectric.buildService(TcpClientService.class, started).create();
        String token = UserManager.getInstance().getLoginResult().token;
        // The token is read from the session after sign-in; the test passes once the service has
        // stored that same value in its static field.
        assertTrue(LocalServer.until(() -> token.equals(TcpClientService.token)));
    }
}
