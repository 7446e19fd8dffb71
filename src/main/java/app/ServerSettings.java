/*
 * Resolves a server address from a system property, falling back to the address the caller names.
 */
package app;

/**
 * The server addresses the app names are settings: each has a key, and a system property of that
 * key (for example -Dlanlavo.api.url=http://127.0.0.1:8080/oldapi/) points it at another host,
 * such as this machine in a run or a test. Without the setting the named address stays.
 */
public final class ServerSettings {

    private ServerSettings() {
    }

    public static String address(String key, String address) {
        String setting = System.getProperty(key);
        // An empty property counts as unset, so "-Dkey=" keeps the named address rather than
        // giving an empty one.
        return setting == null || setting.isEmpty() ? address : setting;
    }
}
