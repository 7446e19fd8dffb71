/*
 * Callbacks a screen implements for progress, QR data, activity state and toasts.
 */
package app.ui.view;

public interface ProgressView {
    void progressShow();

    void progressHide();

    void setQrCode(String data);

    boolean isActive();

    void showToast(int messageId);

}
