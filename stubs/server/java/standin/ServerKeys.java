// The stand-in server's own request key and token: what a signed-out request is encrypted and
// signed with. The app's native library (libmbencrypt.so) holds the real ones; they are not
// rebuilt here. Both sides read this one place: the server, and the library's stand-in
// (stubs/java/com/lanlavo/libencrypt/ShadowMBEncryptUtil). The settings lanlavo.api.key and
// lanlavo.api.token (system properties) replace the defaults, which are made up for the stand-in.
package standin;

public final class ServerKeys {

    public static final String KEY_SETTING = "lanlavo.api.key";
    public static final String TOKEN_SETTING = "lanlavo.api.token";

    private ServerKeys() {
    }

    /** 16 characters: the AES-128 key of signed-out requests and their replies. */
    public static String requestKey() {
        return System.getProperty(KEY_SETTING, "StandInServerKey");
    }

    public static String requestToken() {
        return System.getProperty(TOKEN_SETTING, "stand-in-server-token");
    }
}
