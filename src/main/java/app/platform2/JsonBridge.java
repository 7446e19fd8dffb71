/*
 * Connects the HostBridge interface to the app's JsonUtils helpers. serialize delegates to
 * toJson2, parseList turns a JSON array string into a list of the given class, and getContext
 * returns the application instance.
 */
package app.platform2;

import android.content.Context;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.JsonUtils;

import app.host.HostBridge;

import java.util.List;

public class JsonBridge implements HostBridge {
    @Override
    public String serialize(Object object) {
        return JsonUtils.toJson2(object);
    }

    @Override
    public <T> List<T> parseList(String jsonArray, Class<T> clazz) {
        return JsonUtils.parseJsonArray(jsonArray, clazz);
    }

    @Override
    public Context getContext() {
        return BaseApplication.getInstance();
    }
}
