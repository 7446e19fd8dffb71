/*
 * Contract for a mailbox view that handles retry, loading state and editability.
 */
package app.mailbox;

import app.view.LoadingView;

public interface MailboxActionView extends LoadingView {
    void onRetry();
    void setLoading(boolean isLoading);
    void setEditable(boolean isEnable);
}
