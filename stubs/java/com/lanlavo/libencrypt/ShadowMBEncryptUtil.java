// Stand-in for the native library libmbencrypt.so behind MBEncryptUtil, which this machine does not
// have. The library holds the app's own request key, token and cipher mode, which are not rebuilt:
// installed as a Robolectric shadow (src/test/resources/robolectric.properties), it keeps the
// library unloaded and its entry points give null, so requests are signed without the built-in
// token and the stand-in server sees them as such.
package com.lanlavo.libencrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
        return null;
    }

    @Implementation
    protected static String getTokenNative(String token, boolean isUat) {
        return null;
    }
}
