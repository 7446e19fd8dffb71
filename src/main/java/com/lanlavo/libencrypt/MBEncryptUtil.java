package com.lanlavo.libencrypt;

public class MBEncryptUtil {

    static {
        // Loads the native library on first use of the class, and if the library is absent that
        // first use throws UnsatisfiedLinkError.
        System.loadLibrary("mbencrypt");
    }

    public static String getKey(String key, boolean isUat) {
        // A non-null argument is returned unchanged, and only null reaches the native call.
        if (null != key) {
            return key;
        }
        return getKeyNative(key, isUat);
    }

    public static String getToken(String token, boolean isUat) {
        if (null != token) {
            return token;
        }
        return getTokenNative(token, isUat);
    }

    public static String getAesMode() {
        return getAesModeNative();
    }

    private static native String getAesModeNative();

    private static native String getKeyNative(String key, boolean isUat);

    private static native String getTokenNative(String token, boolean isUat);
}
