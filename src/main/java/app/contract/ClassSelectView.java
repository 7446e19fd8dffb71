/*
 * A loading view with a single onRetry callback for its presenter.
 */
package app.contract;

import app.view.LoadingView;

public interface ClassSelectView extends LoadingView {
    void onRetry();
}
