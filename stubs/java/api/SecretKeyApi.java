// Stand-in for the printer SDK cloud's SecretKeyApi (see SdkCloud): every request is refused.
package api;

import com.lanlavo.sdk.api.entity.model.m.*;
import com.lanlavo.sdk.api.entity.model.m.printpaper.*;

import http.ResponseCallback;

public final class SecretKeyApi {

    private SecretKeyApi() {
    }

    public static void fetchSecretKey(GetPaperSecretKeyRequest request, ResponseCallback<GetPaperSecretKeyResponse> callback) {
        SdkCloud.refuse(callback);
    }
}
