/*
 * Paged font-list request that adds a download filter string.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.PageRequest;

public class FreeFontListRequest extends PageRequest {

    /**
     * Starts as an empty string rather than null, and becomes null only if setDownload is passed
     * null.
     */
    private String download = "";

    public FreeFontListRequest(long userId) {
        super(userId);
    }
    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

}
