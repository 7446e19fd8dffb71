/*
 * Progress-indicator contract with an optional message, plus a lookup for formatted string
 * resources.
 */
package app.view;

import androidx.annotation.StringRes;

public interface LoadingView {
    public void progressShow(String message);

    void progressShow();

    void progressHide();

    String getViewString(@StringRes int resId, Object... formatArgs);
}
