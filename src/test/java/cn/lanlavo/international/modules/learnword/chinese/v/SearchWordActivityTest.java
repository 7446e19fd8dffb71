package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;

/**
 * Searching a character: the stroke service's answer opens the strokes of the characters found,
 * and those it knows go into the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWordActivityTest {
    private HttpServer server;
    private static volatile String reply;

    @Before
    public void strokeService() throws Exception {
        DataSupport.deleteAll(SpellModel.class);
        DataSupport.deleteAll(LearnWordModel.class);
        LoginResult login = new LoginResult();
        login.userId = 42;
        login.aesKey = "0123456789abcdef";
        UserManager.getInstance().saveLoginResult(login);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/character/get_stroken", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("lanlavo.ocr.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/character/");
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        // ToastUtils keeps its last toast for reuse; a later test's application would not see it shown
        java.lang.reflect.Field shared = toast.ToastUtils.class.getDeclaredField("toast");
        shared.setAccessible(true);
        shared.set(null, null);
        System.clearProperty("lanlavo.ocr.url");
        UserManager.getInstance().clear();
    }

    @Test
    public void searchOpensStrokesAndKeepsKnownWords() throws InterruptedException {
        reply = "{\"code\":1,\"content\":[{\"character\":\"\u6c34\",\"status\":1},"
                + "{\"character\":\"\u4e36\",\"status\":0}]}";
        SearchWordActivity activity = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("\u6c34\u4e36");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final Intent[] details = new Intent[1];
        LearnWordActivityTest.idleUntil(() -> (details[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(details[0]);
        assertEquals(WordDetailsActivity.class.getName(), details[0].getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) details[0].getSerializableExtra("stroke_data")).size());
        // only the character the service knows (status 1) is kept
        assertEquals(1, DataSupport.count(LearnWordModel.class));
        assertEquals("\u6c34", DataSupport.findFirst(LearnWordModel.class).getCharacter());
    }

    @Test
    public void refusedSearchShowsTheServiceMessageAndStays() throws InterruptedException {
        reply = "{\"code\":0,\"result\":\"No such character\"}";
        SearchWordActivity activity = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("\u6c34");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        LearnWordActivityTest.idleUntil(() -> "No such character".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No such character", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, DataSupport.count(LearnWordModel.class));
    }
}
