// Stand-in for the printer SDK cloud's token service (see api.SdkCloud): the app's token request
// is refused, as a licence server that knows no key of this app would.
package service;

import android.os.Handler;
import android.os.Looper;

import com.lanlavo.sdk.api.entity.model.m.TokenResponse;

import http.ResponseCallback;

public final class TokenService {

    private TokenService() {
    }

    public static void requestToken(final ResponseCallback<TokenResponse> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(-1, "SDK cloud refused the request"));
    }
}
