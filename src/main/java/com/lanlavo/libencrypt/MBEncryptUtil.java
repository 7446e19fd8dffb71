package com.lanlavo.libencrypt;

public class MBEncryptUtil {

    static {
        // Loads the native library on first use of the class; where it is absent (the host) only
        // the native calls fail, a given key or token still passes through.
        try {
            System.loadLibrary("mbencrypt");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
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
