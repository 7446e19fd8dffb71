package app.mine.view;

import cn.lanlavo.international.modules.mine.m.UserCollectModel;

import java.util.List;

/**
 * Callbacks a presenter drives to show the collect list, loading state, messages and item count.
 */
public interface CollectView {

    void showCollectList(List<UserCollectModel> userCollectModelList);

    void showToast(String message);

    void showEmpty();

    void showLoading();

    void hideLoading();

    void showWarning(String message);

    void onResult(int statusCode, String message, boolean isClose);

    void showCount(int count);

    void showMessage(String message);

}
