/*
 * Callbacks for tag groups: show the first set or append more, toggle a loading indicator, and
 * show an error message.
 */
package app.community.view;

import cn.lanlavo.international.modules.community.material.m.TagGroupModel;

import java.util.List;

public interface TagGroupView {

    void showTagGroups(List<TagGroupModel.GroupsBean> groups);

    void showMoreTagGroups(List<TagGroupModel.GroupsBean> groups);

    void showLoading();
    void hideLoading();

    void showTagError(String errorMsg);
}
