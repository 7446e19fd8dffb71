/*
 * Extends ProgressView so a presenter can display a ScanContentModel, report a saved one through a
 * separate callback, and show toast text.
 */
package app.scan.view;

import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;

import app.chinese.booklist.ProgressView;

public interface ScanContentView extends ProgressView {
    void showContent(ScanContentModel scanContentModel);

    void showToast(String msg);

    void showSavedContent(ScanContentModel scanContentModel);

    /**
     * 向用户显示提示消息。
     *
     * @param notice 提示文本
     */
    void showNotice(String notice);
}
