/*
 * Callbacks for a list of scanned content: loading and empty states, one or many items, a progress
 * value against a maximum, toasts and a refresh.
 */
package app.scan.view;

import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;

import java.util.List;

public interface ScanListView {
    void showLoading();

    void hideLoading();

    void showEmpty();

    void showItem(ScanContentModel model);

    void showItems(List<ScanContentModel> models);
    void showProgress(long progress, int max);
    void showToast(String msg);
    void refresh();
}
