package cn.lanlavo.international.modules.webview.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.hybrid.activity.CommonRequestUrlPhpActivity;

import jsbridge.JsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Web pages: the screen loads the page its intent names, and the page's JS bridge acts on the screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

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
        assertEquals("file:///android_asset/help.html?lang=en", shadowOf(web).getLastLoadedUrl());

        JsReceiver bridge = (JsReceiver) shadowOf(web).getJavascriptInterface("LanlavoNative");
        bridge.onJsMessage("{\"invoke\":\"toast\",\"data\":{\"message\":\"saved\"},\"callbackId\":\"1\"}");
        // the toast is raised from its own thread, then shown on the main thread
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeRequestFromPageFinishesRequestUrlScreen() {
        Intent intent = new Intent().putExtras(CommonRequestUrlPhpActivity.createFontDetailArgs("7"));
        Activity activity = Robolectric.buildActivity(CommonRequestUrlPhpActivity.class, intent).setup().get();
        idle();
        WebView web = activity.findViewById(R.id.nwv_web_view);
        JsReceiver bridge = (JsReceiver) shadowOf(web).getJavascriptInterface("LanlavoNative");
        bridge.onJsMessage("{\"invoke\":\"closeWebview\",\"callbackId\":\"2\"}");
        idle();
        assertTrue(activity.isFinishing());
    }
}
