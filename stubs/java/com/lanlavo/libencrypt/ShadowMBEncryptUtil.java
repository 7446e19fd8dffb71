// Stand-in for the native library libmbencrypt.so behind MBEncryptUtil, which this machine does not
// have. The library holds the app's own request key, token and cipher mode; they are not rebuilt,
// decoded or recalled here. Installed as a Robolectric shadow (src/test/resources/robolectric.properties),
// it keeps the library unloaded and answers a null key or token (a signed-out request) with the
// stand-in server's own request key and token (standin.ServerKeys, the settings lanlavo.api.key and
// lanlavo.api.token), which that server reads too; the cipher mode gives null.
package com.lanlavo.libencrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.ServerKeys;

@Implements(value = MBEncryptUtil.class, isInAndroidSdk = false)
public class ShadowMBEncryptUtil {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static String getAesModeNative() {
        return null;
    }

    @Implementation
    protected static String getKeyNative(String key, boolean isUat) {
        return ServerKeys.requestKey();
    }

    @Implementation
    protected static String getTokenNative(String token, boolean isUat) {
        return ServerKeys.requestToken();
    }
}
