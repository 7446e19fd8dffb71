/*
 * Runs the scan group screen against a local HttpServer that answers every scan-service call in
 * the app's encrypted envelope. The server also records each request's method name in order. Setup
 * points the API URL system property at that server's port. It then drops the cached
 * RetrofitClient so the next client is built with that URL, and saves a login whose AES key
 * matches the one the server encrypts with. The single test creates, renames and deletes a group
 * through the dialogs. It waits on both the recorded calls and the adapter after each step, and
 * teardown restores the property and the client.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.network.RetrofitClient;
import app.session.UserManager;
import cipher.AesCipher;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanGroupAdapter;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Scan group management: a group is created with the typed name, renamed and deleted, each
 * through the scan service, and the list follows every answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanGroupManageActivityTest {
    /**
     * The same key encrypts the server's answers in envelope and is saved as the login's aesKey,
     * so the client can read what the server sends.
     */
    private static final String KEY = "0123456789abcdef";
    private HttpServer server;
    private String oldUrl;
    /**
     * Method names in the order the requests arrive. The last assertion compares the whole list,
     * so every call the screen makes must be one of the four expected.
     */
    private final List<String> methods = new ArrayList<>();

    /**
     * Every answer uses status 1000 with the payload encrypted into the data string. Callers pass
     * a JSON object whose code is 1 and whose content varies per method.
     */
    private static String envelope(String payload) throws Exception {
        return "{\"status\":1000,\"info\":\"\",\"data\":\"" + AesCipher.encrypt(payload, KEY, false) + "\"}";
    }

    /**
     * Clearing the static instance forces the next use to build a new client. This is needed after
     * the URL property changes, both before the test and after it. Otherwise a client bound to a
     * stopped server's port would be reused.
     */
    private static void resetClient() throws Exception {
        Field instance = RetrofitClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oldapi/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String request = body.toString("UTF-8");
            // Calls other than the two matched below get the string "ok". GetScanGroups answers an
            // empty list, which makes the empty view show. AddScanGroup answers groupId 7 with an
            // empty name, so the "Receipts" asserted later must come from the typed text, not from
            // this reply.
            String content = "\"ok\"";
            if (request.contains("\"GetScanGroups\"")) {
                content = "[]";
            } else if (request.contains("\"AddScanGroup\"")) {
                content = "{\"groupId\":7,\"groupName\":\"\",\"contentCount\":0}";
            }
            synchronized (methods) {
                // The greedy pattern reduces a one-line body to the value of its last method key.
                // For example, {"method":"AddScanGroup",...} becomes AddScanGroup. The lock is
                // held because exchanges run on the server's own threads.
                methods.add(request.replaceAll(".*\"method\":\"(\\w+)\".*", "$1"));
            }
            byte[] out;
            try {
                out = envelope("{\"code\":1,\"content\":" + content + "}").getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                // The handler may only throw IOException, so encryption errors are wrapped in one.
                throw new java.io.IOException(e);
            }
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The previous value is kept so teardown can put it back, or clear the property if there
        // was none.
        oldUrl = System.getProperty("lanlavo.api.url");
        System.setProperty("lanlavo.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/oldapi/");
        resetClient();
        // Without a saved login carrying userId, signToken and aesKey, the screen has no session
        // for its calls.
        LoginResult login = new LoginResult();
        login.userId = 42;
        login.signToken = "tok";
        login.aesKey = KEY;
        UserManager.getInstance().saveLoginResult(login);
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        if (oldUrl == null) {
            System.clearProperty("lanlavo.api.url");
        } else {
            System.setProperty("lanlavo.api.url", oldUrl);
        }
        resetClient();
    }

    /**
     * Each round runs the main looper's pending work and then sleeps 10 ms so network threads can
     * progress. After at most 300 rounds the final assertion fails the test if the condition never
     * held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The idle lets the click that opened the dialog commit its fragment before it is looked up by
     * its class's simple name.
     */
    private static View dialogView(ScanGroupManageActivity activity, Class<?> dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(dialog.getSimpleName());
        return fragment.getView() != null ? fragment.getView() : fragment.getDialog().getWindow().getDecorView();
    }

    private static void typeAndConfirm(ScanGroupManageActivity activity, String name) {
        View input = dialogView(activity, ScanInputDialog.class);
        ((EditText) input.findViewById(R.id.etContent)).setText(name);
        input.findViewById(R.id.btnOK).performClick();
    }

    /**
     * Robolectric does not lay out the list on its own. Measuring at an exact width of 480 and up
     * to 800 high, then laying it out, creates the child for row 0, whose edit icon opens the
     * options dialog.
     */
    private static void openGroupOptions(ScanGroupManageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        list.getChildAt(0).findViewById(R.id.ivEdit).performClick();
    }

    @Test
    public void groupIsCreatedRenamedAndDeleted() throws Exception {
        ScanGroupManageActivity activity = Robolectric.buildActivity(ScanGroupManageActivity.class).setup().get();
        // The activity loads its groups on start, and this waits for that request to reach the
        // server.
        waitFor(() -> methods.contains("GetScanGroups"));
        ScanGroupAdapter adapter = (ScanGroupAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        View emptyView = activity.findViewById(R.id.llEmptyView);
        // The empty list from GetScanGroups must show the empty view before anything is added.
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.iv_complete).performClick();
        typeAndConfirm(activity, "Receipts");
        waitFor(() -> adapter.getData().size() == 1);
        GroupModel group = adapter.getData().get(0);
        // The id comes from the server's AddScanGroup reply, not from the client.
        assertEquals(7, group.getGroupId());
        assertEquals("Receipts", group.getGroupName());
        assertEquals(View.GONE, emptyView.getVisibility());

        openGroupOptions(activity);
        dialogView(activity, ScanGroupEditDialog.class).findViewById(R.id.btnEdit).performClick();
        typeAndConfirm(activity, "Bills");
        // Waiting on the recorded call and on the changed name together makes sure the row changed
        // because of the server's answer to the rename.
        waitFor(() -> methods.contains("UpdateScanGroup") && "Bills".equals(adapter.getData().get(0).getGroupName()));
        assertEquals(1, adapter.getData().size());

        openGroupOptions(activity);
        dialogView(activity, ScanGroupEditDialog.class).findViewById(R.id.btnDelete).performClick();
        // Deleting the only row must bring the empty view back, which the next assertion checks.
        waitFor(() -> adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        // This also proves no extra reload or duplicate request happened between the steps.
        assertEquals("[GetScanGroups, AddScanGroup, UpdateScanGroup, DeleteScanGroup]", methods.toString());
    }
}
