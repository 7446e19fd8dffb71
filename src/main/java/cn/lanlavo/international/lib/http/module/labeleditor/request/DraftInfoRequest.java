/*
 * Request naming one draft by its long id, which stays 0 until setDraftId is called.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class DraftInfoRequest extends BaseRequestModel {

    private long draftId;

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }
}
