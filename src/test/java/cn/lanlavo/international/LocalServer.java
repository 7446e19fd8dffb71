package cn.lanlavo.international;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonObject;

import app.download.OssClientHolder;
import app.download.OssTokenManager;
import app.network.RetrofitClient;
import app.session.UserManager;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import login.LoginHelper;
import login.LoginSessionManager;
import crypto.Md5Util;
import record.LoginModel;
import login2.LoginView;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server (stubs/server) on a free loopback port and points every address
 * setting at it; afterwards stops it and puts the settings back. RetrofitClient reads its base URL
 * once, so its instance is dropped on both sides, as are the OSS client and its token.
 */
public class LocalServer extends ExternalResource {

    private final Map<String, String> previous = new HashMap<>();
    private StandInServer server;
    private boolean signedIn;

    public StandInServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(0);
        for (Map.Entry<String, String> setting : server.settings().entrySet()) {
            previous.put(setting.getKey(), System.getProperty(setting.getKey()));
            System.setProperty(setting.getKey(), setting.getValue());
        }
        dropClient();
        // a new server knows no session: start signed out
        UserManager.getInstance().clear();
    }

    @Override
    protected void after() {
        if (signedIn || UserManager.getInstance().getLoginResult().userId > 0) {
            LoginSessionManager.logout();
        }
        server.stop();
        for (Map.Entry<String, String> setting : previous.entrySet()) {
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
        dropClient();
        // both ToastUtils keep their last toast for reuse; a later test's application would not see it shown
        for (Class<?> toasts : new Class<?>[]{toast.ToastUtils.class, app.util.ToastUtils.class}) {
            try {
                Field shared = toasts.getDeclaredField("toast");
                shared.setAccessible(true);
                shared.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Gives the server an account (e-mail, password) unless it has one, and signs in with it as the sign-in screen
     * does (LoginHelper); the rule signs out afterwards.
     */
    public void signIn(String email, String password) throws InterruptedException {
        if (server.store().list(0, "account").stream().noneMatch(a -> email.equals(a.get("email").getAsString()))) {
            addAccount(email, password);
        }
        logIn(email, password);
    }

    /** Gives the server an account, as registering does. */
    public void addAccount(String email, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("userName", email);
        account.addProperty("email", email);
        account.addProperty("nickName", email.replaceAll("@.*", ""));
        account.addProperty("userPassWord", Md5Util.md5OfBytes(password.getBytes()).toLowerCase());
        server.store().add(0, "account", "userId", account);
    }

    /** Signs in with an account the server has, as the sign-in screen does. */
    public void logIn(String email, String password) throws InterruptedException {
        String refused = tryLogIn(email, password);
        if (refused != null) {
            throw new AssertionError(refused);
        }
    }

    /** Signs in as the sign-in screen does; null once signed in, else the server's refusal. */
    public String tryLogIn(String email, String password) throws InterruptedException {
        AtomicReference<String> refused = new AtomicReference<>();
        signedIn = true;
        LoginHelper.login(email, password, new LoginView() {
            @Override
            public boolean isLoggedIn() {
                return false;
            }

            @Override
            public LoginModel getLoginModel() {
                return null;
            }

            @Override
            public void onLoginSuccess(LoginResult result) {
            }

            @Override
            public void onLoginError(int statusCode, String message) {
                refused.set(message);
            }
        });
        if (!until(() -> refused.get() != null || UserManager.getInstance().getLoginResult().userId > 0)) {
            return "not signed in";
        }
        return refused.get();
    }

    /** Runs the main looper for a while in real time, so replies from the server's threads land. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in real time until the condition holds (at most 10 s); false if it never did. */
    public static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static void dropClient() {
        drop(RetrofitClient.class, "instance");
        // the OSS client keeps the address it was made with, and the token manager its token
        drop(OssClientHolder.class, "ossClient");
        drop(OssTokenManager.class, "instance");
    }

    private static void drop(Class<?> owner, String singleton) {
        try {
            Field instance = owner.getDeclaredField(singleton);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
