/*
 * Contract for a view that can switch to an empty-state display.
 */
package app.mailbox;

import app.view.LoadingView;

public interface EmptyStateView extends LoadingView {
    void showEmpty();
}
