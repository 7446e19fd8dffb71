/*
 * Request entity carrying one field, the user id, and its toString renders only that id.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetSubscriptionPrintWaitRequest extends BaseRequestEntity {
    public long userId;

    @Override
    public String toString() {
        return "GetSubscriptionPrintWaitRequest{" +
                "userId=" + userId +
                '}';
    }
}
