/*
 * Reply to adding a draft, holding only the long id of the new draft, which is 0 until set.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class AddLabelDraftResponse extends BaseResponseModel {

    private long draftId;

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }
}
