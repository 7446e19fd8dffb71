package app.host;

import android.content.Context;

import java.util.List;

/**
 * Singleton that forwards every call to the bridge set via {@link #setBridge}, or returns null when none is set.
 */
public class HostBridgeHolder implements HostBridge {
    /**
     * Lazily created without synchronization, so getInstance assumes single-thread access.
     */
    private static HostBridgeHolder instance;
    private HostBridge bridge;

    private HostBridgeHolder() {
    }

    public static HostBridgeHolder getInstance() {
        if (instance == null) {
            instance = new HostBridgeHolder();
        }
        return instance;
    }

    @Override
    public String serialize(Object object) {
        // Until setBridge is called every method returns null, and callers must handle that.
        return bridge == null ? null : bridge.serialize(object);
    }

    @Override
    public <T> List<T> parseList(String json, Class<T> clazz) {
        return bridge == null ? null : bridge.parseList(json, clazz);
    }

    public void setBridge(HostBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Context getContext() {
        return bridge != null ? bridge.getContext() : null;
    }
}
