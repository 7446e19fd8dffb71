/*
 * Loading view that can request permissions, show toast text and dismiss dialogs.
 */
package view;

import app.view.LoadingView;

public interface MainView extends LoadingView {
    void requestPermissions(String[] permissions);

    void showToast(String message);

    void dismissDialog();
}
