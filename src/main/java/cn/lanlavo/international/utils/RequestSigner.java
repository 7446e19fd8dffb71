/*
 * Produces the three signed values for a request in a fixed order: a timestamp, the request as
 * encrypted JSON, and a signature over both.
 */
package cn.lanlavo.international.utils;

import app.label.crypto.ResponseDecryptor;
import app.network.ApiSigner;
import app.session.UserManager;

/**
 * Signing for the calls that go to a service URL of their own rather than through the gateway's
 * method type: the request is encrypted for the signed-in user and signed like ApiSigner does,
 * with no method type.
 */
public class RequestSigner {

    /**
     * {timestamp, encrypted request JSON, signature}; the caller wraps element 1 as the body.
     */
    public static String[] buildSignedParams(Object request) {
        // The signed-in user's id keys both the encryption and the signature.
        long userId = UserManager.getInstance().getLoginResult().userId;
        String[] rows = new String[3];
        rows[0] = ApiSigner.timestamp();
        rows[1] = ResponseDecryptor.encrypt(JsonUtils.toJson2(request), userId);
        // The timestamp and the body are made first because the signature covers them; the empty
        // string takes the place of the method type.
        rows[2] = ApiSigner.sign(rows[0], rows[1], "", userId);
        return rows;
    }

    public static String[] sign(Object request) {
        return buildSignedParams(request);
    }
}
