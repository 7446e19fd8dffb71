/*
 * Callbacks for a user profile page: it supplies the author id and receives the user's info, fan
 * and follow counts, or a follow error.
 */
package app.community.view;

import cn.lanlavo.international.entity.UserModel;
import cn.lanlavo.international.modules.community.material.m.FansAndFollowModel;

/**
 * 用户页面
 */
public interface UserProfileView {

    long getAuthorId();

    void showUserInfo(UserModel data);

    void showFansAndFollow(FansAndFollowModel data);

    void showFollowError(String error);
}
