/*
 * Request listing the draft ids to delete; the list reference is stored as given and is null if
 * never set.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

import java.util.List;

public class DeleteLabelDraftRequest extends BaseRequestModel {

    private List<Long> draftIds;

    public List<Long> getDraftIds() {
        return draftIds;
    }

    public void setDraftIds(List<Long> draftIds) {
        this.draftIds = draftIds;
    }
}
