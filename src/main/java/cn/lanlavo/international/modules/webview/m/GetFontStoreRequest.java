/*
 * Adds a downLoad field, empty by default, to the app-URL request.
 */
package cn.lanlavo.international.modules.webview.m;

import cn.lanlavo.international.api.request.GetAppUrlRequest;

public class GetFontStoreRequest extends GetAppUrlRequest {
    public String downLoad = "";
}
