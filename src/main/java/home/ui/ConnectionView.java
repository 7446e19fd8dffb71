/*
 * Loading view that is told when a connection has been made.
 */
package home.ui;

import app.view.LoadingView;

public interface ConnectionView extends LoadingView {
    void showConnected();
}
