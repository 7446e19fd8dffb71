/*
 * Extends ProgressView with callbacks for displaying a single GroupModel and showing a toast
 * message.
 */
package app.scan.view;

import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import app.chinese.booklist.ProgressView;

public interface GroupScanView extends ProgressView {

    void showGroup(GroupModel groupModel);

    void showToast(String msg);
}
