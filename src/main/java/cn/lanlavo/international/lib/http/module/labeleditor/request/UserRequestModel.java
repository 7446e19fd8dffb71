/*
 * Unlike IconTabRequest, holds the user id as a long. The constructor sets it and setUserId can
 * change it later, so one instance can be reused.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

/**
 * Request body that names the signed-in user.
 */
public class UserRequestModel extends BaseRequestModel {

    private long userId;

    public UserRequestModel(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
