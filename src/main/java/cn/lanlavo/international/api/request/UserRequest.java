/*
 * Base for requests tied to the current user.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import app.session.UserManager;

public class UserRequest extends BaseRequestEntity {

    public long userId;
    public UserRequest() {
        // The constructor copies the user id from the login result, so every subclass instance
        // starts with it; setUserId can replace it afterwards.
        userId = UserManager.getInstance().getLoginResult().userId;
    }
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
