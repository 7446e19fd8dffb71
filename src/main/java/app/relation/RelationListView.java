/*
 * Connects a relation list screen with its presenter: the getters supply the query's type, user
 * id, language and keyword, and the other methods receive pages, progress state and the
 * end-of-data signal.
 */
package app.relation;

import cn.lanlavo.international.modules.community.relationmanager.m.SubscriptionModel;
import cn.lanlavo.international.modules.community.relationmanager.m.UserFollowerModel;

import java.util.ArrayList;

public interface RelationListView {
    public int getType();
    public long getRelationUserId();
    public String getLanguage();
    public String getKeyword();

    public void appendFollowers(ArrayList<UserFollowerModel> followerModels, int userId);
    public void appendSubscriptions(ArrayList<SubscriptionModel> subscriptionModels, int userId);

    public void progressShow(String content);
    public void progressHide();

    void showNoMoreData();
}
