/*
 * Turns a request object into JSON plus an MD5 signature over the client key, the client secret,
 * the current time in seconds and that JSON, returned as a two-element array of JSON, then
 * signature.
 */
package app.util2;

import client.SdkConfig;

import java.lang.reflect.Type;

public class RequestSigner {
    public static <T> T parseJson(String json, Type type) {
        return JsonUtil.fromJson(json, type);
    }

    public static String[] signedParams(Object parameter) {
        String jsonParameter = toJsonSafe(parameter);
        return new String[]{jsonParameter, buildSignedQuery(jsonParameter)};
    }

    public static String buildSignedQuery(String parameter) {
        String clientKey = SdkConfig.getAppKey();
        String clientSecret = SdkConfig.getAppSecret();
        // Because the timestamp is read here, two calls in different seconds sign the same JSON
        // differently.
        long timestamp = TimeUtil.currentTimeSeconds();

        String signatureBase = "client_key=" + clientKey
                + "&client_secret=" + clientSecret
                + "&timestamp=" + timestamp
                + "&parameter=" + parameter;

        Md5Hasher hasher = new Md5Hasher();
        String signature = hasher.hashHex(signatureBase);

        return signature.toLowerCase();
    }

    public static String toJsonSafe(Object parameter) {
        try {
            return JsonUtil.toJson(parameter);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, signing still goes ahead over an empty parameter.
            return "";
        }
    }
}
