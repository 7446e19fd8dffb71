package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Request for prints waiting for the given user.
 */
public class GetPrintWaitRequest extends BaseRequestEntity {
    public long userId;

    public GetPrintWaitRequest(long userId) {
        this.userId=userId;
    }
}
