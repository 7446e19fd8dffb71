/*
 * Request body that marks one remind paper as selected for a user, carrying the paper id, a type
 * int and the user id.
 */
package cn.lanlavo.international.modules.miaotimer.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SelectRemindPaperRequest extends BaseRequestEntity {

    private long paperId;
    /**
     * Not validated here; GetRemindPapersRequest names 1 and 2 as the paper type values.
     */
    private int type;
    private long userId;

    public long getPaperId() {
        return paperId;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
