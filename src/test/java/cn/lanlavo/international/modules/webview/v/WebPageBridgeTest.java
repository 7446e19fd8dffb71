/*
 * Exercises the web screens through the JsReceiver registered on each WebView as LanlavoNative.
 * The test feeds it JSON messages with invoke, data and callbackId fields and checks how the
 * screen reacts, polling where the reaction can arrive off the main thread. A LocalServer rule
 * backs the tests that need a sign-in or a server that cannot be reached.
 */
package cn.lanlavo.international.modules.webview.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.hybrid.activity.CommonRequestUrlPhpActivity;
import cn.lanlavo.international.modules.hybrid.activity.NormalWebViewActivity;
import cn.lanlavo.international.modules.mine.v.SettingActivity;

import jsbridge.JsReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Web pages: the screen loads the page its intent names, and the page's JS bridge acts on the
 * screen; the help page from Settings sets its title, opens another page and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    /**
     * The rule provides a fresh server for each test; one test stops it to force the page-address
     * request to fail.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Runs every task queued on the main looper, which is where bridge actions and UI updates
     * land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewActivityLoadsIntentPageAndBridgeShowsToast() throws Exception {
        Intent intent = new Intent()
                .putExtra("url", "file:///android_asset/help.html")
                .putExtra("params", "?lang=en")
                .putExtra("title", "Help");
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle();
        WebView web = activity.findViewById(R.id.web_view);
        // The params extra is appended straight to the url extra with no separator added, so it
        // carries its own leading question mark.
        assertEquals("file:///android_asset/help.html?lang=en", shadowOf(web).getLastLoadedUrl());

        JsReceiver bridge = (JsReceiver) shadowOf(web).getJavascriptInterface("LanlavoNative");
        bridge.onJsMessage("{\"invoke\":\"toast\",\"data\":{\"message\":\"saved\"},\"callbackId\":\"1\"}");
        // the toast is raised from its own thread, then shown on the main thread
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Up to 200 rounds of idling plus 10 ms sleeps give the toast roughly two seconds to
            // appear before the assertion.
            idle();
            Thread.sleep(10);
        }
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeRequestFromPageFinishesRequestUrlScreen() {
        // createFontDetailArgs builds the extras for this screen from the argument "7"; only the
        // close behaviour is checked, so the page it would load does not matter.
        Intent intent = new Intent().putExtras(CommonRequestUrlPhpActivity.createFontDetailArgs("7"));
        Activity activity = Robolectric.buildActivity(CommonRequestUrlPhpActivity.class, intent).setup().get();
        idle();
        WebView web = activity.findViewById(R.id.nwv_web_view);
        JsReceiver bridge = (JsReceiver) shadowOf(web).getJavascriptInterface("LanlavoNative");
        // A message with no data field is enough for closeWebview.
        bridge.onJsMessage("{\"invoke\":\"closeWebview\",\"callbackId\":\"2\"}");
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPageAddressRequestDoesNotLeaveTheScreenLoading() throws Exception {
        // the server cannot be reached: the request for the page's address fails
        local.server().stop();
        Intent intent = new Intent().putExtras(CommonRequestUrlPhpActivity.createBundle("feedbackIntl", ""));
        Robolectric.buildActivity(CommonRequestUrlPhpActivity.class, intent).setup();
        // The loading dialog is captured right after setup, while the failing request may still be
        // under way; LocalServer.until then waits for it to be dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(LocalServer.until(() -> !loading.isShowing()));
    }

    @Test
    public void helpPageSetsTitleOpensAPageAndClosesItself() throws Exception {
        local.signIn("help@example.com", "secret1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_help).performClick();
        // The test polls for the started intent instead of reading it straight away, so the click
        // may start the help screen later.
        assertTrue(LocalServer.until(() -> shadowOf(settings).peekNextStartedActivity() != null));
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The intent Settings produced is used as it stands to build the help screen, so its
        // extras decide which page loads.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        JsReceiver bridge = (JsReceiver) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("LanlavoNative");

        bridge.onJsMessage("{\"invoke\":\"setTitle\",\"data\":{\"title\":\"Printing tips\"},\"callbackId\":\"1\"}");
        // setTitle is expected to change the tv_title text; the test waits for it because the
        // update may be posted to the main thread.
        assertTrue(LocalServer.until(() -> "Printing tips".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString())));

        bridge.onJsMessage("{\"invoke\":\"openWebview\",\"data\":{\"url\":\"file:///android_asset/help.html#paper\",\"title\":\"Paper\"},\"callbackId\":\"2\"}");
        assertTrue(LocalServer.until(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent opened = shadowOf(page).getNextStartedActivity();
        // openWebview is expected to start NormalWebViewActivity rather than another
        // WebViewActivity, carrying the message's url and title into the url and title extras.
        assertEquals(NormalWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("file:///android_asset/help.html#paper", opened.getStringExtra("url"));
        assertEquals("Paper", opened.getStringExtra("title"));

        bridge.onJsMessage("{\"invoke\":\"closeWebview\",\"callbackId\":\"3\"}");
        // The last message, with callbackId 3, closes the help screen itself.
        assertTrue(LocalServer.until(page::isFinishing));
    }
}
