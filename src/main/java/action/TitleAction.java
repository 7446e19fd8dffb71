/*
 * Sets the hosting screen's title from the page's data and answers success with no data. It fails
 * when there is no title or the host is not a JsReceiver.
 */
package action;

import java.util.Map;

import bridge.NativeCallback;
import jsbridge.JsReceiver;

/**
 * A page's request to set the screen title ({"title": ...}).
 */
public class TitleAction {

    public static void setTitle(NativeCallback callback) {
        Map data = (Map) callback.getData(Map.class);
        Object title = data == null ? null : data.get("title");
        if (title == null || !(callback.getHost() instanceof JsReceiver)) {
            callback.respond(null, "no title", false);
            return;
        }
        ((JsReceiver) callback.getHost()).setTitle(String.valueOf(title));
        callback.success(null);
    }
}
