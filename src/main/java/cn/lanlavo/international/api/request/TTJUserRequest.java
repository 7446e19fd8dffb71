/*
 * Request entity with a user id and an icon version.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import app.session.UserManager;

public class TTJUserRequest extends BaseRequestEntity {
    public long userId;
    public int iconVersion;

    public TTJUserRequest() {
        // Construction reads the current login result, so one must exist before this object is
        // built.
        userId = UserManager.getInstance().getLoginResult().userId;
    }

    public int getIconVersion() {
        return iconVersion;
    }

    public long getUserId() {
        return userId;
    }

    public void setIconVersion(int iconVersion) {
        this.iconVersion = iconVersion;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
