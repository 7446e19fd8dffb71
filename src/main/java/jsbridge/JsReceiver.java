/*
 * Contract for the object exposed to the page: only onJsMessage is marked for JavaScript, while
 * handleBitmap and setTitle carry no annotation and stay on the native side.
 */
package jsbridge;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import bridge.NativeCallback;

/**
 * What a page's bridge object receives: the page's messages (a JSON WebRequestModel), and the
 * results native work hands back to the page. The page can call only methods annotated on the
 * implementing class, so implementations annotate onJsMessage again.
 */
public interface JsReceiver {

    @JavascriptInterface
    void onJsMessage(String msg);

    void handleBitmap(Bitmap bitmap, NativeCallback<Object> callback);

    void setTitle(String title);
}
