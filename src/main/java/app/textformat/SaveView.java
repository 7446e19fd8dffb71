/*
 * View contract for a save screen: supplies a file name, shows toasts, receives the save-success
 * text and has LoadingView's progress methods.
 */
package app.textformat;

import app.view.LoadingView;

public interface SaveView extends LoadingView {

    String getFileName();

    void showToast(String s);

    void saveSuccess(String text);
}
