/*
 * Sends the app URL request to the config endpoint through RequestHelper; the tracked request
 * receives the AppUrlResult.
 */
package ucloud.config;

import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import cn.lanlavo.international.lib.http.module.url.request.AppUrlRequest;
import cn.lanlavo.international.lib.http.module.url.response.AppUrlResult;

public class UrlConfigApi {


    public static void getUrlInfo(AppUrlRequest param, final TrackedRequest<AppUrlResult> trackedRequest) {
        RequestHelper.send("/ucloud/config/geturlinfo", param, trackedRequest);
    }
}
