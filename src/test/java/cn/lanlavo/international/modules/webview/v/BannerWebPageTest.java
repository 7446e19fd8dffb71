/*
 * Builds the banner web screen with the extras the help link passes and checks that the WebView
 * loaded the given asset URL. It then calls the page's JavaScript interface by reflection to ask
 * the screen to close.
 */
package cn.lanlavo.international.modules.webview.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner web page: it loads the page it is given, and the page's "returnClient" closes it. */
@RunWith(RobolectricTestRunner.class)
public class BannerWebPageTest {

    @Test
    public void loadsGivenPageAndPageCanCloseIt() throws Exception {
        // the extras the home screen's help link passes (home.ui.BannerUrlCallback)
        Bundle bundle = new Bundle();
        // An empty title, a null logo and empty params are passed as they stand; the load check
        // below expects the url extra back unchanged.
        bundle.putString("title", "");
        bundle.putString("url", "file:///android_asset/help.html");
        bundle.putBoolean("needBack", false);
        bundle.putString("logoUrl", null);
        bundle.putString("params", "");
        bundle.putBoolean("no_title", true);
        bundle.putBoolean("hideTitle", true);
        Activity activity = Robolectric.buildActivity(BannerWebViewActivity.class, new Intent().putExtras(bundle))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());

        // The interface object is fetched from the WebView's shadow under the name miaomiao, and
        // its clickOnAndroid method is called by reflection. setAccessible lets the call through
        // even if the object's class is not public.
        Object page = shadowOf(web).getJavascriptInterface("miaomiao");
        java.lang.reflect.Method click = page.getClass().getMethod("clickOnAndroid", String.class, String.class);
        click.setAccessible(true);
        click.invoke(page, "returnClient", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
