/*
 * Callbacks a presenter uses to drive one subscription screen: loading, an empty state with an
 * image, a list refresh and outcome messages.
 */
package app.subscription.view;

/**
 * Print-header editor of a subscription (UpdatePaperHeaderActivity), driven by
 * SubscriptionInfoPresenter.
 */
public interface SubscriptionActionView {

    void showLoading();

    void hideLoading();

    void showEmpty(String imageUrl);

    void refreshList();

    void showSuccess(String message);

    void showFailure(String message);
}
