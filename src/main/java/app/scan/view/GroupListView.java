/*
 * Callbacks for a screen that lists groups: show the loaded GroupModel list, an empty state, or a
 * short toast message.
 */
package app.scan.view;

import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import java.util.List;

public interface GroupListView {

    void showEmptyGroups();

    void showToast(String msg);

    void showGroups(List<GroupModel> mInitGroups);
}
