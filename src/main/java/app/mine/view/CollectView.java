package app.mine.view;

import cn.lanlavo.international.modules.mine.m.UserCollectModel;

import java.util.List;

/**
 * Callbacks a presenter drives to show the collect list, loading state, messages and item count.
 * CollectPresenter drives the abstract ones (MineCollectFragment implements them).
 */
public interface CollectView {

    void showLoading();

    void showProgress();

    void hideProgress();

    void renderCollects(List<UserCollectModel> collects);

    void onGroupRenamed(int position, String newName, boolean moveTop);

    void onGroupRemoved(int position);

    void showErrorMessage(String error);

    void showMessage(String message);

    void showTipMessage(String message);

    default void showCollectList(List<UserCollectModel> userCollectModelList) {
    }

    default void showToast(String message) {
    }

    default void showEmpty() {
    }

    default void hideLoading() {
    }

    default void showWarning(String message) {
    }

    default void onResult(int statusCode, String message, boolean isClose) {
    }

    default void showCount(int count) {
    }

}
