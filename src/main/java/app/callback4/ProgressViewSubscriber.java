/*
 * Adapts a ProgressView to a status listener: status and open events go straight to the parent
 * handlers, while closing also hides the view's loading indicator.
 */
package app.callback4;

import app.printer.StatusListener;

public class ProgressViewSubscriber extends StatusListener {
    private ProgressView view;

    public ProgressViewSubscriber(ProgressView view) {
        this.view = view;
    }

    @Override
    public void onStatus(int status, String msg) {
        super.onStatus(status, msg);
    }

    @Override
    public void onOpen() {
        super.onOpen();
    }

    @Override
    public void onClose() {
        super.onClose();
        // A null view is allowed; closing then runs only the parent handler.
        if (view != null) view.hideLoading();
    }
}
