/*
 * Loading view that also lets callers dismiss the loading indicator.
 */
package view;

public interface LoadingDialogView extends app.view.LoadingView {
    void dismissLoading();
}
