/*
 * Holds a user's share settings: a default title text, a flag for whether that default title is
 * used, and an anonymity flag. The title getter returns a string resource, read through the
 * application instance, whenever the stored title is null or empty (TextUtils.isEmpty), so callers
 * get that text instead of null.
 */
package cn.lanlavo.international.modules.mailbox.m;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetShareConfigResult extends BaseEntity {

    private long userId;
    private String defaultTitle;
    /**
     * Holds whether the default title is in use, separate from the title text; the boolean
     * overload of setDefaultTitle sets it.
     */
    private boolean isDefaultTitle;
    private boolean isAnonymous;

    /**
     * 为空时返回默认标题
     */
    public String getDefaultTitle() {
        if (TextUtils.isEmpty(defaultTitle))
            return BaseApplication.getInstance().getResources().getString(R.string.remember_the_paper_you_owe_me);
        else
            return defaultTitle;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public boolean isDefaultTitle() {
        return isDefaultTitle;
    }

    /**
     * This boolean overload sets the isDefaultTitle flag, not the title text, so the argument type
     * decides which field a setDefaultTitle call changes.
     */
    public void setDefaultTitle(boolean defaultTitle) {
        isDefaultTitle = defaultTitle;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "GetShareConfigResult{" +
                "userId=" + userId +
                ", defaultTitle='" + defaultTitle + '\'' +
                ", isDefaultTitle=" + isDefaultTitle +
                ", isAnonymous=" + isAnonymous +
                '}';
    }
}
