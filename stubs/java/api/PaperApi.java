// Stand-in for the printer SDK cloud's PaperApi (see SdkCloud): every request is refused.
package api;

import com.lanlavo.sdk.api.entity.model.m.*;
import com.lanlavo.sdk.api.entity.model.m.printpaper.*;

import http.ResponseCallback;

public final class PaperApi {

    private PaperApi() {
    }

    public static void checkPaper(PaperCheckRequest request, ResponseCallback<PaperCheckResponse> callback) {
        SdkCloud.refuse(callback);
    }
}
