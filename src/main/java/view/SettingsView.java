/*
 * Loading view that clears a list, enables or checks a switch, and shows errors or messages.
 */
package view;

import app.view.LoadingView;

public interface SettingsView extends LoadingView {
    void clearList();

    void setSwitchEnabled(boolean enabled);

    void showError(String error);

    void showMessage(String message);

    void setChecked(boolean check);
}
