package cloud;

import cn.lanlavo.international.lib.http.module.cos.request.CosstsRequest;

import app.http2.RequestHelper;
import app.http2.TrackedRequest;

public class StsConfigApi {

    /**
     * Retrieves the STS configuration from the server.
     *
     * @param arg an instance of {@link CosstsRequest}
     * @param request an instance of {@link TrackedRequest}
     */
    public static <T> void requestSts(CosstsRequest arg, TrackedRequest<T> request) {
        // The request goes through the shared helper to this fixed path, and the tracked request
        // receives the result typed as T.
        RequestHelper.send("/ucloud/config/sts", arg, request);
    }
}
