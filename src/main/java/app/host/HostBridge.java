/*
 * Host services a module calls: serialize to JSON, parse a typed JSON list, and get a Context.
 */
package app.host;

import android.content.Context;

import java.util.List;

public interface HostBridge {
    String serialize(Object object);

    <T> List<T> parseList(String json, Class<T> clazz);

    Context getContext();
}
