/*
 * Loading view for a list screen: shows loading and errors, and either replaces the items or
 * appends more.
 */
package ui.list;

import app.view.LoadingView;

import java.util.List;

public interface ItemListView<T> extends LoadingView {

    //显示正在加载
    public void showLoading();

    //隐藏正在加载
    public void hideLoading();

    //显示错误信息
    public void showError(String errorMessage);

    //显示列表内容
    public void showItems(List<T> list);

    //追加列表
    public void appendItems(List<T> list);
}
