/*
 * Request body that names, by its long id, the single remind paper to delete; the id is 0 until
 * set.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class DeleteUserRemindPaperRequest extends BaseRequestEntity{

    private long paperId;

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }
}
