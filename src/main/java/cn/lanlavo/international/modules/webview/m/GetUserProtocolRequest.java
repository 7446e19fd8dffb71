/*
 * Adds a protocolId, 0 unless set, to the app-URL request.
 */
package cn.lanlavo.international.modules.webview.m;

import cn.lanlavo.international.api.request.GetAppUrlRequest;

public class GetUserProtocolRequest extends GetAppUrlRequest {
    public int protocolId;
}
